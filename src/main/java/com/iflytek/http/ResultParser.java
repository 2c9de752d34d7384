/*
 * Contract for turning the raw HTTP answer to a Volley Request into a typed result of type T,
 * given the status code, declared length, body bytes and headers.
 */
package com.iflytek.http;

import com.android.volley.Request;

import java.util.Map;

/**
 * Turns a Volley answer (status, length, body, headers) into the request's result.
 */
public interface ResultParser<T>
{
	T parseResult(Request request, int statusCode, long contentLength, byte[] data, Map responseHeaders);
}
