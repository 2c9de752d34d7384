/*
 * Start and outcome hooks for UploadRequest: onResult gets the parsed value with isError false, or
 * null with isError true.
 */
package com.iflytek.http.upload;

public interface UploadCallback<T> {
    
    public void onStart();
    
    public void onResult(T result, boolean isError);
    
}
