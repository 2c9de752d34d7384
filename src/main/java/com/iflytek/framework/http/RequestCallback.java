/*
 * Declares the single method through which BaseRequest.onResult hands over a reply together with
 * its code.
 */
package com.iflytek.framework.http;

/**
 * Receives the answer of a request on the main thread. errCode: 0 the reply was parsed, 1 the
 * request failed, 2 it timed out; on 1 and 2 the response is the request's newErrorResult().
 */
public interface RequestCallback {

	void onRequestResponse(HttpResponse2 response, int errCode);
}
