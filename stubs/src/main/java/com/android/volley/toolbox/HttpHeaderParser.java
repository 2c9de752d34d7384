// Stand-in for Volley's toolbox.HttpHeaderParser (obfuscated "toolbox.c"): cache entry (the data) and
// charset from the response headers.
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.util.Map;

public class HttpHeaderParser {

    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        // Only the body is kept here, while Volley's parser also reads the caching headers and
        // returns null when the response may not be cached.
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        return entry;
    }

    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        for (Map.Entry<String, String> h : headers.entrySet()) {
            for (String param : h.getKey().equalsIgnoreCase("Content-Type") ? h.getValue().split(";") : new String[0]) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1].trim();
                }
            }
        }
        return defaultCharset;
    }
}
