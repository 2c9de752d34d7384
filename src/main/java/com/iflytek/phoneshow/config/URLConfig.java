package com.iflytek.phoneshow.config;

import com.iflytek.framework.http.ServerSettings;

/**
 * Addresses of the phone-show services, from the app's server setting.
 */
public class URLConfig {

	private URLConfig() {
	}

	/** Base of the services answering in BaseResultJson form (e.g. the number-location DB). */
	public static String getTestBaseUrl() {
		return ServerSettings.get("phoneshow.base_url");
	}

	/** Service giving the latest number-location DB (version, zipFile). */
	public static String getTelNoVersionUrl() {
		return "telno/q_version";
	}
}
