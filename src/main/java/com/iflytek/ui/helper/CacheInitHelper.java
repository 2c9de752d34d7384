/*
 * Creates the ring and temp directories when external storage is mounted, and makes the shared
 * instance. release() deletes the temp directory's files and drops the instance, so a later
 * getInstance() builds a fresh one.
 */
package com.iflytek.ui.helper;

import java.io.File;

/**
 * Sets up the app's storage directories at start and clears the temporary ones at exit.
 */
public class CacheInitHelper {
	private static CacheInitHelper instance;

	public static synchronized CacheInitHelper getInstance() {
		if (instance == null) {
			instance = new CacheInitHelper();
		}
		return instance;
	}

	/**
	 * Creates the directories the app writes to, when the storage is there.
	 */
	public static void init() {
		CachePathManager paths = CachePathManager.getInstance();
		if (paths.isSdCardAvailable()) {
			// Called only for the side effect: each getter creates its directory when it is
			// missing.
			paths.getCachePath();
			paths.getTempDir();
		}
		getInstance();
	}

	/**
	 * Deletes the temporary files.
	 */
	public void release() {
		CachePathManager paths = CachePathManager.getInstance();
		if (paths.isSdCardAvailable()) {
			File[] files = new File(paths.getTempDir()).listFiles();
			// listFiles gives null when the directory is missing or cannot be read; then nothing
			// is deleted.
			if (files != null) {
				for (File f : files) {
					// Only plain files are removed; subdirectories and their contents stay.
					if (f.isFile()) {
						f.delete();
					}
				}
			}
		}
		synchronized (CacheInitHelper.class) {
			instance = null;
		}
	}
}
