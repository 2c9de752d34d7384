/*
 * Adapts a Volley request to the app's callback. startRequest adds it to one process-wide queue;
 * Volley runs parseNetworkResponse on its own thread and then calls deliverResponse or
 * deliverError, which both end in onResult. onResult stamps the response with this request and
 * calls the RequestCallback unless the request was cancelled. Subclasses supply the parser and the
 * error reply, and may add headers before starting.
 */
package com.iflytek.framework.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.iflytek.http.ResultParser;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

/**
 * A request of the API client on the shared Volley queue: sends its headers (and the body of a
 * subclass), parses the reply with getResultParser() and hands it to the RequestCallback on the
 * main thread; a failure hands over newErrorResult() with code 1, a timeout with code 2.
 */
public abstract class BaseRequest extends Request<HttpResponse2> implements HttpRequest2 {

	public static final int RESULT_OK = 0;
	public static final int RESULT_ERROR = 1;
	public static final int RESULT_TIMEOUT = 2;

	/**
	 * Created lazily from the application context, so the context passed to startRequest is not
	 * held by the queue.
	 */
	private static RequestQueue sQueue;

	private static Handler sMainHandler;

	private final RequestCallback mCallback;

	private final String mRequestName;

	private final Map<String, String> mHeaders = new HashMap<String, String>();

	public BaseRequest(int method, String url, RequestCallback callback, String requestName) {
		// The Volley error listener is null; errors arrive through deliverError instead.
		super(method, url, null);
		mCallback = callback;
		mRequestName = requestName;
		// replies are cached by the callers' own cache (HttpGetRequest), not by Volley
		setShouldCache(false);
	}

	private static synchronized RequestQueue getQueue(Context context) {
		if (sQueue == null) {
			sQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sQueue;
	}

	protected static synchronized Handler getMainHandler() {
		if (sMainHandler == null) {
			sMainHandler = new Handler(Looper.getMainLooper());
		}
		return sMainHandler;
	}

	@Override
	public void startRequest(Context context) {
		getQueue(context).add(this);
	}

	@Override
	public void cancelReq() {
		cancel();
	}

	@Override
	public String getRequestName() {
		return mRequestName;
	}

	/**
	 * Null names or values are dropped, and a repeated name replaces the earlier value.
	 */
	public void addHttpHeader(String name, String value) {
		if (name != null && value != null) {
			mHeaders.put(name, value);
		}
	}

	@Override
	public Map<String, String> getHeaders() {
		return mHeaders;
	}

	/** The reply handed over when the request fails. */
	public abstract HttpResponse2 newErrorResult();

	/** Turns the reply's bytes into the response; null if the request parses it itself. */
	public abstract ResultParser<? extends HttpResponse2> getResultParser();

	@Override
	protected Response<HttpResponse2> parseNetworkResponse(NetworkResponse response) {
		ResultParser<? extends HttpResponse2> parser = getResultParser();
		HttpResponse2 result = null;
		// Only a 2xx status with a parser gets parsed; any other status, a null parser or a null
		// parse result turns into an error, so the callback receives newErrorResult() with code 1.
		if (parser != null && response != null && response.statusCode >= 200 && response.statusCode < 300) {
			long length = response.data == null ? 0 : response.data.length;
			result = parser.parseResult(this, response.statusCode, length, response.data, response.headers);
		}
		if (result == null) {
			return Response.error(new VolleyError("no parsable reply to " + mRequestName));
		}
		// The null cache entry keeps Volley from storing the reply.
		return Response.success(result, null);
	}

	@Override
	protected void deliverResponse(HttpResponse2 response) {
		onResult(response, RESULT_OK);
	}

	@Override
	public void deliverError(VolleyError error) {
		// Code 2 needs a SocketTimeoutException as the error's cause; every other error, including
		// a null one, gives code 1.
		onResult(newErrorResult(), error != null && error.getCause() instanceof SocketTimeoutException ? RESULT_TIMEOUT : RESULT_ERROR);
	}

	/** Hands the outcome, marked as this request's, to the callback (main thread). */
	protected void onResult(HttpResponse2 response, int errCode) {
		if (response != null) {
			response.setHttpRequest(this);
		}
		// A cancelled request still gets its response stamped, but the callback is never called.
		if (mCallback != null && !isCanceled()) {
			mCallback.onRequestResponse(response, errCode);
		}
	}
}
