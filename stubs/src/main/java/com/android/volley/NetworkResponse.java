// Stand-in for the app's Volley fork (com.android.volley.NetworkResponse, obfuscated "g"); "e" is the
// fork's content length of the answer.
package com.android.volley;

import java.util.Collections;
import java.util.Map;

public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    /** Content length the server announced (-1 if unknown). */
    public final long e;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, long contentLength) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers != null ? headers : Collections.<String, String>emptyMap();
        this.e = contentLength;
    }
}
