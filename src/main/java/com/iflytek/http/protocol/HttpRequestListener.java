/*
 * Callback pair for a protocol request: either a parsed result on completion, or an error code and
 * reason on failure. Both carry the request code, so one listener can tell several requests apart.
 */
package com.iflytek.http.protocol;

/**
 * 协议请求监听器。
 */
public interface HttpRequestListener
{
	void onHttpRequestCompleted(BaseResult result, int requestCode);

	void onHttpRequestError(int errorCode, int requestCode, String reason);
}
