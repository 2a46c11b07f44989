// Stand-in for Volley's com.android.volley.Cache (only the Entry the toolbox returns; nothing is cached).
package com.android.volley;

import java.util.Collections;
import java.util.Map;

public interface Cache {

    class Entry {
        public byte[] data;
        public String etag;
        public long serverDate;
        public Map<String, String> responseHeaders = Collections.emptyMap();
    }
}
