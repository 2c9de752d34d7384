/*
 * Static holders for theme values: a screen height field, and a tab colour persisted in shared
 * preferences.
 */
package com.iflytek.control;

import android.content.Context;

/**
 * Theme values shared by the ring app's screens: the screen height and the tab colour.
 */
public class ThemeHelper {

	private static final String PREFS = "theme";
	private static final String KEY_TABS_COLOR = "tabs_color";

	/** screen height in px, set by the splash screen */
	public static int screenHeight;

	/**
	 * Keeps the tab colour for screens created later (saved, so it survives a restart).
	 */
	public static void applyTabsColor(Context context, int tabsColor) {
		// Saved asynchronously under the "theme" preferences file; nothing in this class reads it
		// back.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_TABS_COLOR, tabsColor).apply();
	}
}
