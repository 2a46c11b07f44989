// Stand-in for the maker's Volley fork com.android.volley.Request (upstream API plus getBizName/useFrameworkEncryption/getRequestUUID).
package com.android.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

public abstract class Request<T> implements Comparable<Request<T>> {

    public interface Method {
        int DEPRECATED_GET_OR_POST = -1;
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int TRACE = 6;
        int PATCH = 7;
    }

    private final int mMethod;
    private final String mUrl;
    private final String mRequestUUID = UUID.randomUUID().toString();
    private Response.ErrorListener mErrorListener;
    private Object mTag;
    private boolean mShouldCache = true;
    private volatile boolean mCanceled;
    private RetryPolicy mRetryPolicy = new DefaultRetryPolicy();

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public Request<?> setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    public final Request<?> setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
        return this;
    }

    public final boolean shouldCache() {
        return mShouldCache;
    }

    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return this;
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public int getTimeoutMs() {
        return mRetryPolicy.getCurrentTimeout();
    }

    public void cancel() {
        // Only the flag is set; Volley's cancel also drops the error listener, so here
        // deliverError still reaches it after cancel.
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /** Fork: business module the request belongs to (given to the RequestIntercepter as bizId). */
    public String getBizName() {
        return "";
    }

    /** Fork: whether the gateway encryption (VolleySingleton.initEncryptionData) applies; this stand-in sends as is. */
    public boolean useFrameworkEncryption() {
        return false;
    }

    /** Fork: id of this request, given to the RequestIntercepter as uuid. */
    public String getRequestUUID() {
        return mRequestUUID;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    protected String getParamsEncoding() {
        return "UTF-8";
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value is sent as an empty string, whereas Volley throws
                // IllegalArgumentException for a null key or value in the params.
                sb.append(URLEncoder.encode(e.getKey(), getParamsEncoding())).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), getParamsEncoding()));
            }
            return sb.toString().getBytes(getParamsEncoding());
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected VolleyError parseNetworkError(VolleyError volleyError) {
        return volleyError;
    }

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    @Override
    public int compareTo(Request<T> other) {
        // Every request compares equal here; Volley orders requests by priority and then by
        // sequence number.
        return 0;
    }

    @Override
    public String toString() {
        return (mCanceled ? "[X] " : "[ ] ") + mUrl + " " + mTag;
    }
}
