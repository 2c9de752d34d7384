/*
 * Groups three callback interfaces that let a caller plug in proxy setup, range setup and error
 * reporting for Apache HttpClient requests. The outer interface declares no methods of its own and
 * only serves as a namespace for them.
 */
package com.iflytek.http.apache;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.params.HttpParams;

/**
 * The strategies and the error listener an HTTP input stream is configured with.
 */
public interface HttpInputStream {

	/** Sets the proxy (if any) on the request parameters. */
	interface ProxyStrategy {
		void applyProxy(HttpParams params);
	}

	/** Puts the range ("bytes=from-to") on the request. */
	interface RangeStrategy {
		void applyRange(HttpRequestBase request, String range);
	}

	/** Told the HTTP status of an answer that is neither 200 nor 206. */
	interface OnHttpClientErrorListener {
		void onHttpClientError(int status);
	}
}
