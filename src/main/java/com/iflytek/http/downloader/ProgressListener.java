/*
 * Volley response listener that also takes progress counts and numeric error codes.
 */
package com.iflytek.http.downloader;

import com.android.volley.Response;

public interface ProgressListener<T> extends Response.Listener<T> {

	abstract void onProgress(int loadedSize, int totalSize);

    void onError(int code);
}
