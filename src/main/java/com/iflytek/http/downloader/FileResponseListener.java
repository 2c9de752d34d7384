/*
 * Listener type that DownloadRequest implements and passes to setResultListener.
 */
package com.iflytek.http.downloader;

import com.android.volley.Response;

public interface FileResponseListener extends Response.c {
}
