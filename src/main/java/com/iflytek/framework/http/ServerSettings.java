/*
 * Reads servers.properties from the class path once, on the first get, then answers every key from
 * memory; get is synchronized, so two threads can't load the file at the same time.
 */
package com.iflytek.framework.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's setting of its server URLs (servers.properties, shipped with the app).
 */
public final class ServerSettings {

	private static Properties settings;

	private ServerSettings() {
	}

	public static synchronized String get(String key) {
		if (settings == null) {
			Properties p = new Properties();
			InputStream in = ServerSettings.class.getClassLoader().getResourceAsStream("servers.properties");
			try {
				p.load(in);
				in.close();
			} catch (IOException e) {
				// A read error fails the call, while a key that isn't in the file gives null.
				throw new IllegalStateException("servers.properties unreadable", e);
			}
			settings = p;
		}
		return settings.getProperty(key);
	}
}
