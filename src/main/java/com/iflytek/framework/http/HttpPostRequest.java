/*
 * Makes a POST request whose body Volley fetches through getBody(), which asks the subclass's
 * getPostContent() each time it is called.
 */
package com.iflytek.framework.http;

/**
 * POST request whose body is getPostContent().
 */
public abstract class HttpPostRequest extends BaseRequest {

	public HttpPostRequest(String url, RequestCallback callback, String requestName) {
		super(Method.POST, url, callback, requestName);
	}

	/** The body sent. */
	public abstract byte[] getPostContent();

	@Override
	public byte[] getBody() {
		return getPostContent();
	}
}
