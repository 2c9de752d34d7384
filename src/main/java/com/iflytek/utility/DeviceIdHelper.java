/*
 * Gives an id string for this device without storing anything.
 */
package com.iflytek.utility;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class DeviceIdHelper {

	/**
	 * An id of this device: its ANDROID_ID, or a new random one when the system has none.
	 */
	public static String create(Context context) {
		String id = null;
		try {
			// Any failure while reading the setting is swallowed and treated as no id.
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		if (id == null || id.length() == 0) {
			// The fallback is 32 hex characters and new on each call, so two calls on such a
			// device give different ids.
			id = UUID.randomUUID().toString().replace("-", "");
		}
		return id;
	}
}
