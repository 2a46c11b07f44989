// Stand-in for the Volley fork's com.android.volley.RequestStatusRecord (outcome of the most recent request).
package com.android.volley;

public class RequestStatusRecord {

    private static volatile RecentStatus recent;

    static void record(String url, boolean success) {
        recent = new RecentStatus(url, success, System.currentTimeMillis());
    }

    public static RecentStatus getRecent() {
        return recent;
    }

    public static class RecentStatus {
        private final String url;
        private final boolean requestSuccess;
        private final long time;

        RecentStatus(String url, boolean requestSuccess, long time) {
            this.url = url;
            this.requestSuccess = requestSuccess;
            this.time = time;
        }

        public boolean getRequestSuccess() {
            return requestSuccess;
        }

        public String getUrl() {
            return url;
        }

        public long getTime() {
            return time;
        }
    }
}
