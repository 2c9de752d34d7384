/*
 * Reads the settings once from a private preferences file into a new object; later changes to the
 * file do not reach an object already loaded.
 */
package com.iflytek.ui.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's client settings, kept in the app's preferences.
 */
public class ClientSettings {

	private static final String PREFS = "client_settings";
	private static final String KEY_PLAY_START_AUDIO = "play_start_audio";

	private boolean playStartAudio = true;

	public static ClientSettings loadSettings(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		ClientSettings settings = new ClientSettings();
		// A missing key counts as true, matching the field's default.
		settings.playStartAudio = sp.getBoolean(KEY_PLAY_START_AUDIO, true);
		return settings;
	}

	public boolean isPlayStartAudio() {
		return playStartAudio;
	}
}
