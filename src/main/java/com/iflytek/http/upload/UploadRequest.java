/*
 * Sends a byte array as a Volley POST body (method 1) through one request queue shared by all
 * instances, and turns the response into a T with the supplied ResultParser. upload stores the
 * body, tags the request with itself, posts onStart to the main thread and enqueues. Success
 * reaches the callback through deliverResponse, failure through a WeakErrorListener. cancelUpload
 * cancels by that tag and needs the queue that upload creates.
 */
package com.iflytek.http.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.iflytek.http.ResultParser;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UploadRequest<T> extends com.android.volley.Request<T> {
    /**
     * Held strongly here for success delivery, while the error listener holds the same callback
     * only weakly.
     */
    private UploadCallback callback;
    /**
     * Static and created on the first upload from the application context, so every UploadRequest
     * shares it; cancelUpload before any upload finds it null.
     */
    private static RequestQueue queue;
    private ResultParser<T> parser;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private byte[] body;
    
    public UploadRequest(String url, UploadCallback<T> callback, ResultParser parser) {
        super(1, url, new WeakErrorListener<T>(callback));
        this.callback = callback;
        this.parser = parser;
        
        Map<String, String> params = null;
        
        try{
        	params = getHeaders();
        } catch (Exception e) {
            e.printStackTrace();
        }

		final Map<String, String> emptyMap = Collections.emptyMap();
        // Only the shared empty map instance is swapped out, since it cannot take the put below; a
        // fresh HashMap is created and passed to setHeaders.
        if (params == emptyMap || emptyMap == null) {
        	params = new HashMap<String, String>();
        	setHeaders(params);
        }
        
        params.put("Accept-Encoding", "gzip,*");
    }
    

    /* (non-Javadoc)
     * @see com.android.volley.Request#deliverResponse(java.lang.Object)
     */
    @Override
    protected void deliverResponse(T response) {
        if (null != callback) {
            callback.onResult(response, false);
        }
    }

    public void upload(Context context, byte[] body) {
        this.body = body;
        RequestQueue requestQueue = getQueue(context.getApplicationContext());
        setTag(this);
        // onStart is posted rather than called, so it runs on the main looper even when upload is
        // called from another thread, and may run after the request is already queued.
        mainHandler.post(new Runnable() {
            
            @Override
            public void run() {
                if (null != callback) {
                    callback.onStart();
                }
                
            }
        });
        requestQueue.add(this);
    }
    
    public void cancelUpload() {
        // 按tag取消本请求
        queue.cancelAll((Object) this);
    }

    private RequestQueue getQueue(Context context) {
        if (null == queue) {
            synchronized (UploadRequest.class) {
                if (null == queue) {
                    queue = com.android.volley.toolbox.Volley.newRequestQueue(context);
                }
            }
        }
        return queue;
    }

    /* (non-Javadoc)
     * @see com.android.volley.Request#getBody()
     */
    @Override
    public final byte[] getBody() throws AuthFailureError {
        return body;
    }

    /* (non-Javadoc)
     * @see com.android.volley.Request#createInputStreamBody()
     */
    @Override
    public final InputStream createInputStreamBody() throws AuthFailureError {
        return null;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // The parser receives this request, the status code, the response's e field, the raw bytes
        // and the headers; cache headers come from Volley's HttpHeaderParser.
        return Response.success(parser.parseResult(this, response.statusCode, response.e, response.data, response.headers),
            com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
    }
}
