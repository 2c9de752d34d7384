/*
 * Holds one Volley RequestQueue for the process, created lazily by the first init call.
 */
package com.iflytek.http.downloader;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestQueueHolder {

    private static RequestQueue queue;

    public static void init(Context context) {
        // Only the first call's context is used; later calls change nothing.
        if (queue == null) {
            synchronized (RequestQueueHolder.class) {
                if (queue == null) {
                    queue = Volley.newRequestQueue(context);
                }
            }

        }
    }

    public static Request add(Request request) {
        if (queue == null) {
            throw new IllegalStateException("initial not call");
        }

        return queue.add(request);
    }
    
    /**
     * Cancels queued requests whose tag equals the given object.
     */
    public static void cancelAll(Object tag) {
      queue.cancelAll(tag);
  }
}
