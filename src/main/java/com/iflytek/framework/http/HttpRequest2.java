/*
 * Adds a name to a request, which BaseRequest takes from its constructor.
 */
package com.iflytek.framework.http;

/**
 * The request a response came from (HttpResponse2.getHttpRequest), so that a callback serving
 * several requests can tell them apart.
 */
public interface HttpRequest2 extends HttpRequest {

	String getRequestName();
}
