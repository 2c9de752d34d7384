// Stand-in for the app's Volley fork (com.android.volley.Request, obfuscated names in places), which
// can't be had: the members the code calls, plus the fork's setHeaders/setResultListener/createInputStreamBody.
package com.android.volley;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

public abstract class Request<T> implements Comparable<Request<T>> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    private Object tag;
    private volatile boolean canceled;
    private boolean shouldCache = true;
    private Map<String, String> headers;
    private Response.c resultListener;
    /**
     * The timeout is a fixed 15000 ms and a request is never retried, while Volley takes the
     * timeout from the request's RetryPolicy (2500 ms by default) and retries.
     */
    private int timeoutMs = 15000;
    RequestQueue queue;
    long sequence;

    public Request(int method, String url, Response.ErrorListener listener) {
        this.method = method;
        this.url = url;
        this.errorListener = listener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Request<?> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public final Request<?> setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
        return this;
    }

    public final boolean shouldCache() {
        return shouldCache;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    /** Headers sent with the request; the map handed to setHeaders, or an empty one. */
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : Collections.<String, String>emptyMap();
    }

    /** Adds the given headers to those already set (the first map given is kept as the request's own). */
    public void setHeaders(Map<String, String> headers) {
        if (this.headers == null || headers == this.headers) {
            this.headers = headers;
        } else if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    /** A sink that takes the response body as a stream instead of it being held in memory. */
    public void setResultListener(Response.c listener) {
        this.resultListener = listener;
    }

    public Response.c getResultListener() {
        return resultListener;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public byte[] getBody() throws AuthFailureError {
        // This always returns null, while Volley's getBody encodes getParams (which this class
        // lacks) and returns null only when there are no params.
        return null;
    }

    /** A body given as a stream; null sends getBody instead. */
    public InputStream createInputStreamBody() throws AuthFailureError {
        return null;
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    void finish() {
        if (queue != null) {
            queue.finish(this);
        }
    }

    @Override
    public int compareTo(Request<T> other) {
        // Requests are ordered by sequence alone, while Volley first compares getPriority, which
        // this class lacks.
        return sequence < other.sequence ? -1 : (sequence == other.sequence ? 0 : 1);
    }
}
