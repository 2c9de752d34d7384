/*
 * Declares the start and cancel calls that callers hold a request by; BaseRequest carries them out
 * on its Volley queue.
 */
package com.iflytek.framework.http;

import android.content.Context;

/**
 * A request of the API client as its callers hold it: started, then cancelled or answered through
 * its RequestCallback.
 */
public interface HttpRequest {

	void startRequest(Context context);

	/** Cancels the request: its callback is not called any more. */
	void cancel();

	/** Same as {@link #cancel()}. */
	void cancelReq();
}
