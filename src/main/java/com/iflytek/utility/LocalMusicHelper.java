/*
 * Collects music file paths in one process-wide set, kept in first-added order and without
 * duplicates.
 */
package com.iflytek.utility;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The local music files found on the storage (by the scan and the SdCardWatcher).
 */
public class LocalMusicHelper {

	private static final Set<String> musicFiles = new LinkedHashSet<String>();

	public static void addMusicFile(String path) {
		if (path != null) {
			// Locked because file observers call this from their own thread.
			synchronized (musicFiles) {
				musicFiles.add(path);
			}
		}
	}

	/** The paths found so far, in the order found. */
	public static List<String> getMusicFiles() {
		synchronized (musicFiles) {
			// Returns a copy, so callers can iterate without the lock while adds go on.
			return new ArrayList<String>(musicFiles);
		}
	}
}
