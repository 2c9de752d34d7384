// Stand-in for Volley's toolbox.Volley (obfuscated "toolbox.h"): makes a started request queue.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {
    public static RequestQueue newRequestQueue(Context context) {
        // The context is unused and no disk cache is made, while Volley's newRequestQueue builds
        // one in the app's cache directory.
        RequestQueue queue = new RequestQueue(4);
        queue.start();
        return queue;
    }
}
