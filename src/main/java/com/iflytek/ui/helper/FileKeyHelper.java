/*
 * Maps the text one character to one, so the result keeps its length; for example "a/b:c" becomes
 * "a_b_c".
 */
package com.iflytek.ui.helper;

/**
 * Makes a text usable as a file name.
 */
public class FileKeyHelper {
	/**
	 * Replaces each character a file system does not take in a name (path separators, wildcards,
	 * quotes, control characters) by '_'. Null stays null.
	 */
	public static String encode(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Characters below 0x20 are the control characters; the string lists the reserved
			// punctuation.
			if (c < 0x20 || "\\/:*?\"<>|".indexOf(c) >= 0) {
				sb.append('_');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
