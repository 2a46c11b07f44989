// Stand-in for Volley's com.android.volley.toolbox.HttpHeaderParser.
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.util.Map;

public class HttpHeaderParser {

    /**
     * Sets only data, headers and ETag; Volley also works out expiry and dates and returns null
     * for no-cache or no-store.
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.responseHeaders = response.headers;
        entry.etag = response.headers.get("ETag");
        return entry;
    }

    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = null;
        for (Map.Entry<String, String> h : headers.entrySet()) {
            if ("Content-Type".equalsIgnoreCase(h.getKey())) {
                contentType = h.getValue();
            }
        }
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return defaultCharset;
    }

    public static String parseCharset(Map<String, String> headers) {
        return parseCharset(headers, "ISO-8859-1");
    }
}
