// Stand-in for the Volley fork's com.android.volley.RequestQueueConfig (worker pool size of a RequestQueue).
package com.android.volley;

public class RequestQueueConfig {
    private int threadPoolSize = 4;

    public RequestQueueConfig() {
    }

    public void setThreadPoolSize(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
    }

    public int getThreadPoolSize() {
        return threadPoolSize;
    }
}
