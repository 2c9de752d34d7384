/*
 * Keeps the ignored update version in private SharedPreferences, which it reaches through the
 * application instance.
 */
package com.iflytek.utility;

import android.content.Context;

import com.iflytek.ui.MyApplication;

/**
 * Remembers the update version the user chose not to be reminded of again.
 */
public final class UpdatePrefs {

	private static final String PREFS = "update_prefs";
	private static final String KEY_IGNORED_VERSION = "ignored_version";

	private UpdatePrefs() {
	}

	public static void setIgnoredVersion(String version) {
		// apply writes asynchronously and overwrites any earlier ignored version; putting null
		// removes the key.
		MyApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(KEY_IGNORED_VERSION, version).apply();
	}
}
