/*
 * Reads the "appid" meta-data entry from this package's manifest.
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppIdReader {

	/**
	 * The app id with its channel, "appId_channelId", from the manifest's meta-data "appid";
	 * null when absent.
	 */
	public static String read(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// The value is read as Object because a numeric meta-data value comes back as a
			// number, not a String; toString gives its text either way.
			Object value = info.metaData == null ? null : info.metaData.get("appid");
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
