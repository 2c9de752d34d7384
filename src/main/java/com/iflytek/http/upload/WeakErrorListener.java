/*
 * Volley error listener that reports failure to an UploadCallback as onResult(null, true), holding
 * the callback weakly so a pending request does not keep it alive; once it is collected, errors
 * are dropped.
 */
package com.iflytek.http.upload;

import com.android.volley.VolleyError;
import com.android.volley.Response;

import java.lang.ref.WeakReference;

public class WeakErrorListener<T> implements Response.ErrorListener {

    private WeakReference<UploadCallback<T>> callbackRef;
    
    public WeakErrorListener(UploadCallback<T> callback) {
        callbackRef = new WeakReference<UploadCallback<T>>(callback);
    }
    
    @Override
    public void onErrorResponse(VolleyError error) {
        UploadCallback<T> callback = callbackRef.get();
        if (null != callback) {
            callback.onResult(null, true);
        }
    }

}
