/*
 * Hands out a new StreamLoader for http, https or file URLs, matched case-insensitively, and null
 * for any other scheme or a null URL.
 */
package com.iflytek.player.streamplayer;

/**
 * Gives a loader for URLs the stream loader can read; null for anything else.
 */
public class StreamLoaderFactory {
	private static final StreamLoaderFactory instance = new StreamLoaderFactory();

	public static StreamLoaderFactory getInstance() {
		return instance;
	}

	public StreamLoader create(String url) {
		if (url == null) {
			return null;
		}
		String lower = url.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file:")) {
			return new StreamLoader();
		}
		return null;
	}
}
