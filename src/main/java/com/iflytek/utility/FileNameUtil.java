/*
 * Extracts the last path segment of a URL or path string.
 */
package com.iflytek.utility;

public class FileNameUtil {

	/**
	 * The file name a URL or path ends with, without query or fragment: "http://h/a/b.mp3?x=1"
	 * gives "b.mp3".
	 */
	public static String getFileName(String url) {
		if (url == null) {
			return null;
		}
		String name = url;
		// The fragment is cut first, so a '?' inside it is never taken for a query.
		int cut = name.indexOf('#');
		if (cut >= 0) {
			name = name.substring(0, cut);
		}
		cut = name.indexOf('?');
		if (cut >= 0) {
			name = name.substring(0, cut);
		}
		return name.substring(name.lastIndexOf('/') + 1);
	}
}
