// Stand-in for the Volley fork's com.android.volley.RequestIntercepter (per-request network callbacks; the last String is always the bizId).
package com.android.volley;

public interface RequestIntercepter {
    boolean isNetworkReachable();

    /** true: the network callbacks below are called for this request. */
    boolean isRequestOnIntercept(String url, String bizId);

    void networkOnStart(String url, String uuid, String bizId);

    void networkOnSuccess(String url, String uuid, int timeMs, String bizId);

    void networkOnFail(String url, String errorMsg, String uuid, int timeMs, String bizId);

    void networkOnCodeFail(String url, String statusCode, String errorMsg, String uuid, int timeMs, String bizId);

    void networkOnTimeoutFail(String url, String errorMsg, String uuid, int timeMs, String bizId);
}
