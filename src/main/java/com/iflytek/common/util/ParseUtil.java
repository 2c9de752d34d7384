/*
 * Parses int and long values and returns the given default instead of throwing on malformed or
 * null text; the one-argument form defaults to zero.
 */
package com.iflytek.common.util;

public class ParseUtil {

	public static final int parseInt(String text) {
		return parseInt(text, 0);
	}
	
	public static final int parseInt(String text, int defaultValue) {
		int result = defaultValue;
		try {
			// Surrounding whitespace or a value outside the int range also counts as malformed,
			// e.g. " 12" gives the default.
			result = Integer.parseInt(text);
		} catch (NumberFormatException e) {
		}
		return result;
	}
	
	public static final long parseLong(String text, long defaultValue) {
		long result = defaultValue;
		try {
			result = Long.parseLong(text);
		} catch (NumberFormatException e) {
		}
		return result;
	}

}
