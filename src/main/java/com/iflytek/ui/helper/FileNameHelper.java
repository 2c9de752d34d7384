/*
 * All four public getters return the same resolveUrl result, so preview, download and upgrade URLs
 * are all resolved against one base.
 */
package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.framework.http.ServerSettings;

import java.net.URI;

/**
 * Turns the URLs the server lists (absolute, or relative to the file server) into URLs to fetch.
 */
public class FileNameHelper {
	/**
	 * An absolute URL stays as it is; a relative one is resolved against the file server of the
	 * app's setting (files.base_url). Null stays null.
	 */
	public static String resolveUrl(Context context, String url) {
		if (url == null) {
			return null;
		}
		String trimmed = url.trim();
		// Anything with a scheme separator counts as absolute and is only trimmed.
		if (trimmed.contains("://")) {
			return trimmed;
		}
		String base = ServerSettings.get("files.base_url");
		if (base == null) {
			// With no base configured, the relative URL comes back trimmed but unresolved.
			return trimmed;
		}
		// The leading slash is dropped because URI.resolve would otherwise replace the base's
		// path: with base path /res/, both "/a.mp3" and "a.mp3" give /res/a.mp3. The base path
		// must end with '/', or its last segment is replaced, and a malformed base makes
		// URI.create throw.
		return URI.create(base).resolve(trimmed.startsWith("/") ? trimmed.substring(1) : trimmed).toString();
	}

	/** The URL a ring is streamed from for preview. */
	public static String getPlayableUrl(Context context, String url) {
		return resolveUrl(context, url);
	}

	/** A URL the downloader fetches. */
	public static String processUrl(Context context, String url) {
		return resolveUrl(context, url);
	}

	/** The URL an upgrade package is downloaded from. */
	public static String getSavedName(Context context, String url) {
		return resolveUrl(context, url);
	}

	/** The URL a file is downloaded from. */
	public static String getDownloadUrl(Context context, String url) {
		return resolveUrl(context, url);
	}
}
