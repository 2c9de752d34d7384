/*
 * Deletes a file by path, counting a file that is already absent as success and a null path as
 * failure.
 */
package com.iflytek.voicemodel;

import java.io.File;

/**
 * Files of downloaded voice models and other cached media.
 */
public class VoiceModelFileHelper {

	private VoiceModelFileHelper() {
	}

	/** Deletes the file; true when it is gone afterwards. */
	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		// A missing file returns true without calling delete; otherwise delete's result is
		// returned, which is false for a non-empty directory.
		return !file.exists() || file.delete();
	}
}
