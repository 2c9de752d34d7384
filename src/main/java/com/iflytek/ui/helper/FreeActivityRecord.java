/*
 * Keeps one boolean per campaign id in a private preferences file. An id counts as not taken until
 * markTaken stores true, and nothing here clears it; a null id is never taken.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The free-offer campaigns whose offer the user has already been shown.
 */
public class FreeActivityRecord {
	private static final String PREFS = "free_activity_record";

	public static boolean isTaken(Context context, String actId) {
		return actId != null && prefs(context).getBoolean(actId, false);
	}

	public static void markTaken(Context context, String actId) {
		if (actId != null) {
			// commit() writes synchronously, so a following isTaken, even after a restart, sees
			// the mark.
			prefs(context).edit().putBoolean(actId, true).commit();
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
