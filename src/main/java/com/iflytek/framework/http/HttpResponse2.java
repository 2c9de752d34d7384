/*
 * Base of replies that carry the request they answer; BaseRequest.onResult sets it before the
 * callback runs.
 */
package com.iflytek.framework.http;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Base of every server reply; it knows the request that produced it.
 */
public abstract class HttpResponse2 {

	/**
	 * The accessors' annotations keep this field out of JSON both ways, so a reply turned into
	 * JSON does not carry its request.
	 */
	private HttpRequest2 httpRequest;

	/** Whether the server accepted the request. */
	public abstract boolean requestSuc();

	@JSONField(serialize = false, deserialize = false)
	public HttpRequest2 getHttpRequest() {
		return httpRequest;
	}

	@JSONField(serialize = false, deserialize = false)
	public void setHttpRequest(HttpRequest2 httpRequest) {
		this.httpRequest = httpRequest;
	}
}
