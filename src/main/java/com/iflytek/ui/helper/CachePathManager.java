/*
 * Builds every path from the external storage root plus VoiceShow, with one fixed subdirectory per
 * use. Each getter creates the directories on the way, so getTempDir() gives "<external
 * root>/VoiceShow/temp/" with both levels made. Preview files named by their URL's hash sit in the
 * cache subdirectory.
 */
package com.iflytek.ui.helper;

import android.os.Environment;

import com.iflytek.common.util.Md5Util;

import java.io.File;

/**
 * The app's directories on external storage. Every directory path ends with a separator and is
 * created when asked for.
 */
public class CachePathManager {
	private static final String APP_DIR = "VoiceShow";
	private static CachePathManager instance;

	public static synchronized CachePathManager getInstance() {
		if (instance == null) {
			instance = new CachePathManager();
		}
		return instance;
	}

	public boolean isSdCardAvailable() {
		// Only a read-write mount counts; a read-only mount is reported as unavailable.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public boolean ensureDir(File dir) {
		// True when the directory already exists or was just made, false when creating it failed.
		return dir.isDirectory() || dir.mkdirs();
	}

	/** The app's base directory. */
	public String getCacheDir() {
		return dir(new File(Environment.getExternalStorageDirectory(), APP_DIR));
	}

	/** Rings the user downloaded or set. */
	public String getCachePath() {
		return sub("ring");
	}

	/** Apps downloaded by the app. */
	public String getDownloadDir() {
		return sub("download");
	}

	/** Temporary files, removed at start. */
	public String getTempDir() {
		return sub("temp");
	}

	/** Background sounds of the voice models. */
	public String getBackgroundPath() {
		return sub("background");
	}

	/** Prefix and tail sounds of the voice models. */
	public String getPrefixTailPath() {
		return sub("prefixtail");
	}

	/**
	 * The cache file of a previewed URL: one file per URL in the cache directory, named by its
	 * MD5. Null for a null URL.
	 */
	public String getCacheFilePath(String url) {
		if (url == null) {
			return null;
		}
		// The hash follows the separator directly, with no extension, so the same URL always maps
		// to the same file and a repeated preview finds it again.
		return sub("cache") + Md5Util.md5(url);
	}

	private String sub(String name) {
		return dir(new File(getCacheDir(), name));
	}

	private String dir(File dir) {
		// The result of ensureDir is ignored, so the path is returned even when the directory
		// could not be made.
		ensureDir(dir);
		return dir.getAbsolutePath() + File.separator;
	}
}
