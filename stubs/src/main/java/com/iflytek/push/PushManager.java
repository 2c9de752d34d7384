package com.iflytek.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the cloud push service: registration and the account/user bound to this device are
 * kept in the app's preferences; no push channel is opened.
 */
public class PushManager {

	private static final String PREFS = "push_prefs";
	private static final String KEY_REGISTERED = "registered";
	private static final String KEY_ACCOUNT = "bound_account";
	private static final String KEY_USER = "bound_user";

	private PushManager() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Registers this device with the push service; done once, later calls keep the registration. */
	public static void register(Context context) {
		prefs(context).edit().putBoolean(KEY_REGISTERED, true).apply();
	}

	public static boolean isRegistered(Context context) {
		return prefs(context).getBoolean(KEY_REGISTERED, false);
	}

	/** Binds the server-side push account to this user; it needs a registered device. */
	public static void bindAccount(Context context, String userId) {
		if (userId == null || !isRegistered(context)) {
			return;
		}
		prefs(context).edit().putString(KEY_ACCOUNT, userId).apply();
	}

	public static boolean isAccountBound(Context context) {
		return prefs(context).getString(KEY_ACCOUNT, null) != null;
	}

	/** Tags this device's push registration with the logged-in user. */
	public static void bindUser(Context context, String userId) {
		if (userId == null || !isRegistered(context)) {
			return;
		}
		prefs(context).edit().putString(KEY_USER, userId).apply();
	}
}
