/*
 * markUsed records each existing file's size in an access-ordered map and a running total. trim
 * then walks from the least recently touched entry, deleting files until the total falls to
 * MAX_TOTAL_BYTES or below. Only files passed to markUsed count toward the limit.
 */
package com.iflytek.cache;

import android.content.Context;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the cached audio files within a size limit: every file played from or written to the
 * cache is marked as used, and once the marked files pass the limit the least recently used ones
 * are deleted.
 */
public class CacheFileManager {

	static final long MAX_TOTAL_BYTES = 50L * 1024 * 1024;

	/**
	 * The third constructor argument true orders entries by access, so put moves an entry to the
	 * end and iteration starts at the least recently used one.
	 */
	private static final LinkedHashMap<String, Long> files = new LinkedHashMap<String, Long>(16, 0.75f, true);
	private static long totalBytes = 0;
	private static Context appContext;

	private CacheFileManager() {
	}

	public static synchronized void init(Context context) {
		appContext = context.getApplicationContext();
	}

	/** Records the file as the most recently used cache file and trims the cache. */
	public static synchronized void markUsed(String path) {
		if (path == null) {
			return;
		}
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		file.setLastModified(System.currentTimeMillis());
		// A repeated path swaps its old size for the new one; a file grown from 3 MB to 5 MB adds
		// 2 MB net.
		Long old = files.put(path, Long.valueOf(file.length()));
		if (old != null) {
			totalBytes -= old.longValue();
		}
		totalBytes += file.length();
		// The kept path survives even when it alone passes the limit: a 60 MB file stays while
		// every other entry is deleted.
		trim(path);
	}

	public static void addCacheFile(String path) {
		markUsed(path);
	}

	public static void addToCache(String path) {
		markUsed(path);
	}

	private static void trim(String keep) {
		Iterator<Map.Entry<String, Long>> it = files.entrySet().iterator();
		while (totalBytes > MAX_TOTAL_BYTES && it.hasNext()) {
			Map.Entry<String, Long> eldest = it.next();
			if (eldest.getKey().equals(keep)) {
				continue;
			}
			new File(eldest.getKey()).delete();
			totalBytes -= eldest.getValue().longValue();
			it.remove();
		}
	}
}
