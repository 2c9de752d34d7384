/*
 * Four level helpers, all gated by the public enabled flag; log and debug both write at debug
 * level, and print writes at verbose.
 */
package com.iflytek.utility;

import android.util.Log;

/**
 * Static debug log of the ring app. Writes to logcat while enabled.
 */
public class Logger {

	public static boolean enabled = true;

	public static void log(String tag, String msg) {
		if (enabled) {
			// String.valueOf turns a null message into the text "null".
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void debug(String tag, String msg) {
		if (enabled) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void info(String tag, String msg) {
		if (enabled) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void print(String tag, String msg) {
		if (enabled) {
			Log.v(tag, String.valueOf(msg));
		}
	}
}
