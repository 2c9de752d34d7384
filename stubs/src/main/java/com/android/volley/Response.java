// Stand-in for the app's Volley fork (com.android.volley.Response, obfuscated "i"): result holder,
// the listeners, and the fork's streaming sink "c".
package com.android.volley;

public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    /** Streaming sink for a response body (the fork's addition). */
    public interface c {
        /** resumeSupported: the server answered a range (206), so the data continues what is on disk. */
        void onStart(boolean resumeSupported, String contentType);

        /** Returns 200 to go on, 100 to stop reading. */
        int onData(byte[] buf, long len, long total);

        void onComplete();
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(null, null, error);
    }

    /**
     * Volley's Response also carries an intermediate flag for soft-expired cache hits, and this
     * class has none.
     */
    public final T result;
    public final Cache.Entry cacheEntry;
    public final VolleyError error;

    private Response(T result, Cache.Entry cacheEntry, VolleyError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }
}
