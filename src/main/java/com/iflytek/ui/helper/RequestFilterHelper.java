/*
 * Cancels every pending request in a Volley RequestQueue, using a shared filter whose apply always
 * returns true.
 */
package com.iflytek.ui.helper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class RequestFilterHelper
{
    // cancels every request still pending in the queue
    public final static void applyDefaultFilter(RequestQueue queue)
    {
        queue.cancelAll(DefaultRequestFilter.getInstance());
    }
    
    private final static class DefaultRequestFilter implements RequestQueue.RequestFilter
    {
        private static DefaultRequestFilter instance;
        
        public final static DefaultRequestFilter getInstance()
        {
            // The lazy setup is not synchronized, but the filter holds no state, so any instance
            // behaves the same.
            if (instance == null)
                instance = new DefaultRequestFilter();
            return instance;
        }
        
        @Override
        public boolean apply(Request<?> request)
        {
            return true;
        }
        
    }
}
