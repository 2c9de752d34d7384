/*
 * init creates the store directory under the app cache dir. release deletes its direct children
 * and forgets the directory until the next init.
 */
package com.iflytek.cache;

import android.content.Context;

import java.io.File;

/**
 * The process's scratch store for temporary cache files (files/../cache/store): opened at start,
 * emptied when the app terminates.
 */
public class CacheStore {

	private static File dir;

	private CacheStore() {
	}

	public static synchronized void init(Context context) {
		dir = new File(context.getCacheDir(), "store");
		dir.mkdirs();
	}

	public static synchronized void release() {
		if (dir != null) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File f : files) {
					f.delete();
				}
			}
			dir = null;
		}
	}
}
