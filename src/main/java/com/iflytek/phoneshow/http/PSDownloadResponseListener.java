/*
 * Volley response listener that also receives download progress in bytes and error codes from
 * PSComDownloadErrorCode.
 */
package com.iflytek.phoneshow.http;

import com.android.volley.Response;

public interface PSDownloadResponseListener<T> extends Response.Listener {
	 public void onDownloadProgress(int progress, int total);
	 public void onDownloadError(int errorCode);
}
