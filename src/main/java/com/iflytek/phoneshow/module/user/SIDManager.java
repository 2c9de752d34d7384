/*
 * Keeps one session id in the sid preference file; both sync presenters pass it when they build
 * their requests.
 */
package com.iflytek.phoneshow.module.user;

import android.content.Context;

import com.iflytek.common.util.StringUtils;
import com.iflytek.multiprocess.MultiprocessSharedPreferences;

import java.util.UUID;

public class SIDManager {
	
	private static final String KEY_SID = "sid";
	private static final String FILE_NAME = "sid";

	/**
	 * Replaces the stored id with a fresh one: a random UUID with its four hyphens removed, which
	 * leaves 32 hex characters.
	 */
	public static void updateSID(Context context) {
		final String sid = UUID.randomUUID().toString().replace("-", "");
		MultiprocessSharedPreferences.getSharedPreferences(context, FILE_NAME, Context.MODE_PRIVATE)
				.edit().putString(KEY_SID, sid).apply();		
	}
	
	/**
	 * Returns the stored id, or creates and stores one when none is stored or the stored value is
	 * blank, so the result is never blank.
	 */
	public static String getSID(Context context) {
		String sid = MultiprocessSharedPreferences.getSharedPreferences(context, FILE_NAME, Context.MODE_PRIVATE)
				.getString(KEY_SID, null);
		if (StringUtils.isBlank(sid)) {
			sid = UUID.randomUUID().toString().replace("-", "");
			MultiprocessSharedPreferences.getSharedPreferences(context, FILE_NAME, Context.MODE_PRIVATE)
					.edit().putString(KEY_SID, sid).apply();
		}		
		return sid;
	}
	
}
