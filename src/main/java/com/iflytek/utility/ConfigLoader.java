/*
 * Lazily creates one shared loader, whose load reads the base-URL setting at most once per
 * process.
 */
package com.iflytek.utility;

import com.iflytek.framework.http.ServerSettings;

/**
 * Loads the app's setting (its server addresses) at start, so that a missing setting shows at
 * once.
 */
public class ConfigLoader {

	private static ConfigLoader instance;
	private boolean loaded;

	public static synchronized ConfigLoader getInstance() {
		if (instance == null) {
			instance = new ConfigLoader();
		}
		return instance;
	}

	public synchronized void load() {
		// loaded is set only after the read returns, so a read that throws leaves it false and the
		// next load tries again.
		if (!loaded) {
			ServerSettings.get("ring.base_url");
			loaded = true;
		}
	}
}
