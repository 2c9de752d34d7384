/*
 * Wraps BaseRequest's GET in an optional reply cache: subclasses override doLoadCache and
 * doSaveCache, and the method set before startRequest decides when they run. Without overrides the
 * cache is always empty, so every method behaves like 0.
 */
package com.iflytek.framework.http;

import android.content.Context;

import com.android.volley.VolleyError;

/**
 * GET request with a cache: method 0 none, 1 a cached reply is used before asking the server, 2 a
 * cached reply is used when the server can't be asked. A successful reply is saved for 1 and 2.
 */
public abstract class HttpGetRequest extends BaseRequest {

	public static final int CACHE_NONE = 0;
	public static final int CACHE_PREV = 1;
	public static final int CACHE_ON_FAILED = 2;

	private int mUseCacheMethod = CACHE_NONE;

	public HttpGetRequest(String url, RequestCallback callback, String requestName) {
		super(Method.GET, url, callback, requestName);
	}

	public void setUseCacheMethod(int method) {
		mUseCacheMethod = method;
	}

	/** The cached reply, or null. */
	protected HttpResponse2 doLoadCache() {
		return null;
	}

	protected void doSaveCache(HttpResponse2 result) {
	}

	@Override
	public void startRequest(Context context) {
		if (mUseCacheMethod == CACHE_PREV) {
			final HttpResponse2 cached = doLoadCache();
			if (cached != null) {
				// The cached reply is posted, not handed over at once, so the callback still runs
				// on the main thread and only after startRequest has returned.
				getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						onResult(cached, RESULT_OK);
					}
				});
				return;
			}
		}
		super.startRequest(context);
	}

	@Override
	protected void deliverResponse(HttpResponse2 response) {
		// Only replies whose requestSuc() is true are saved, so a failed answer never replaces a
		// good cached one.
		if (mUseCacheMethod != CACHE_NONE && response.requestSuc()) {
			doSaveCache(response);
		}
		super.deliverResponse(response);
	}

	@Override
	public void deliverError(VolleyError error) {
		if (mUseCacheMethod == CACHE_ON_FAILED) {
			HttpResponse2 cached = doLoadCache();
			if (cached != null) {
				// A cached reply found after a failure is handed over with code 0, so the callback
				// can't tell it apart from a fresh reply.
				onResult(cached, RESULT_OK);
				return;
			}
		}
		super.deliverError(error);
	}
}
