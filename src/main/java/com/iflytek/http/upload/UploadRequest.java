package com.iflytek.http.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.g;
import com.android.volley.h;
import com.android.volley.i;
import com.iflytek.http.ResultParser;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UploadRequest<T> extends com.android.volley.Request<T> {
    private UploadCallback callback;
    private static h queue;
    private ResultParser<T> parser;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private byte[] body;
    
    public UploadRequest(String url, UploadCallback<T> callback, ResultParser parser) {
        // The error path sees the callback only weakly, while this.callback keeps a strong
        // reference for deliverResponse.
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
        // The shared Collections.emptyMap() cannot take put(), so only then is a fresh HashMap
        // installed as the headers.
        if (params == emptyMap || emptyMap == null) {
        	params = new HashMap<String, String>();
        	setHeaders(params);
        }
        
        // params is the map returned by getHeaders or the one just handed to setHeaders.
        params.put("Accept-Encoding", "gzip,*");
    }
    

    /* (non-Javadoc)
     * @see com.android.volley.Request#deliverResponse(java.lang.Object)
     */
    @Override
    protected void deliverResponse(T response) {
        // The success path always reports isError as false.
        if (null != callback) {
            callback.onResult(response, false);
        }
    }

    /**
     * Only the application context reaches getQueue, so the static queue never holds an Activity.
     */
    public void upload(Context context, byte[] body) {
        this.body = body;
        h requestQueue = getQueue(context.getApplicationContext());
        setTag(this);
        // onStart runs later on the main thread, so it may run after the request has already
        // started.
        mainHandler.post(new Runnable() {
            
            @Override
            public void run() {
                if (null != callback) {
                    callback.onStart();
                }
                
            }
        });
        requestQueue.a(this);
    }
    
    /**
     * queue is static and is only set in getQueue, so upload must have run at least once before
     * this is called.
     */
    public void cancelUpload() {
        // 按tag取消本请求
        queue.a((Object) this);
    }

    /**
     * Double-checked lazy creation; one queue is shared by every UploadRequest in the process.
     */
    private h getQueue(Context context) {
        if (null == queue) {
            synchronized (UploadRequest.class) {
                if (null == queue) {
                    queue = com.android.volley.toolbox.h.a(context);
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
        // The body is supplied only through getBody.
        return null;
    }

    @Override
    protected i<T> parseNetworkResponse(g response) {
        // Parsing is left to the ResultParser given in the constructor.
        return i.a(parser.parseResult(this, response.a, response.e, response.b, response.c),
            com.android.volley.toolbox.c.a(response));
    }
}
