// Stand-in for the Volley fork's com.android.volley.toolbox.Volley (queue factory, record of the most recent request).
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.RequestQueueConfig;
import com.android.volley.RequestStatusRecord;

public class Volley {

    /**
     * Builds no disk cache or HTTP stack, unlike Volley's factory.
     */
    public static RequestQueue newRequestQueue(Context context) {
        return newRequestQueue(context, new RequestQueueConfig());
    }

    public static RequestQueue newRequestQueue(Context context, RequestQueueConfig config) {
        RequestQueue queue = new RequestQueue(config);
        queue.start();
        return queue;
    }

    public static RequestStatusRecord.RecentStatus getRecentRequestInfo() {
        return RequestStatusRecord.getRecent();
    }
}
