/*
 * Reports external storage state. Availability needs a mounted medium with free space, and the
 * level method sorts free bytes into high, low or disabled.
 */
package com.iflytek.common.system;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {

	public static final boolean isExternalStorageAvailable() {
		String extStorStateStr = Environment.getExternalStorageState();
		return extStorStateStr.equals(Environment.MEDIA_MOUNTED)
				&& getExternalAvailableBytes() > 0;
	}

	public static final long getExternalAvailableBytes() {
		long size = 0;
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
					.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Multiplied as longs; any failure leaves size at 0, which makes the storage count as
			// unavailable.
			size = blockSize * availableBlocks;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return size;
	}

	public static final int getExternalStorageLevel(Context context) {
		String extStorStateStr = Environment.getExternalStorageState();
		if (extStorStateStr.equals(Environment.MEDIA_MOUNTED)) {
			// More than 1280 free bytes counts as high.
			if (getExternalAvailableBytes() > (1280L)) {
				return 0; // High
			} else {
				return 1; // Low
			}
		}

		return 2; // Disabled
	}
}
