package com.iflytek.phoneshow.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.multiprocess.MultiprocessSharedPreferences;
import com.iflytek.phoneshow.api.PhoneShowAPIImpl;

/**
 * The server's runtime config (the key/values of q_cfgs), shared by the app's processes.
 */
public class ConfigDao {

	private static final String FILE_NAME = "runtime.config";

	/** "1": the free edition, where shows need no purchase. */
	private static final String KEY_FREE = "free";

	/** The FAQ and feedback page. */
	private static final String KEY_ADV_URL = "advurl";

	private static ConfigDao instance;

	private SharedPreferences mPrefs;

	private ConfigDao() {
	}

	public static synchronized ConfigDao getInstance() {
		if (instance == null) {
			instance = new ConfigDao();
		}
		return instance;
	}

	public synchronized ConfigDao init(Context context) {
		if (mPrefs == null) {
			mPrefs = MultiprocessSharedPreferences.getSharedPreferences(context.getApplicationContext(), FILE_NAME,
					Context.MODE_PRIVATE);
		}
		return this;
	}

	private SharedPreferences prefs() {
		if (mPrefs == null) {
			init(PhoneShowAPIImpl.getApplicationContext());
		}
		return mPrefs;
	}

	public void addConfig(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	private String getConfig(String key) {
		return prefs().getString(key, null);
	}

	public boolean isFreeVersion() {
		return "1".equals(getConfig(KEY_FREE));
	}

	public String getAdvUrl() {
		return getConfig(KEY_ADV_URL);
	}
}
