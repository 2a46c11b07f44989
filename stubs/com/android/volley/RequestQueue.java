// Stand-in for the Volley fork's com.android.volley.RequestQueue: real HTTP with HttpURLConnection on worker threads, delivery on the main looper.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {

    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int threadPriority = Thread.NORM_PRIORITY;

    public RequestQueue(RequestQueueConfig config) {
        final AtomicInteger n = new AtomicInteger();
        executor = Executors.newFixedThreadPool(Math.max(1, config.getThreadPoolSize()), r -> {
            Thread t = new Thread(r, "Volley-" + n.incrementAndGet());
            t.setDaemon(true);
            t.setPriority(threadPriority);
            return t;
        });
    }

    public void setThreadPriority(ThreadPriorityEnum priority) {
        threadPriority = priority.javaPriority;
    }

    /**
     * Empty here: threads start on demand in add, while Volley's start launches its cache and
     * network dispatchers.
     */
    public void start() {
    }

    /**
     * Shuts the pool down for good, so a later add is rejected; in Volley, start can run the queue
     * again after stop.
     */
    public void stop() {
        executor.shutdownNow();
    }

    /**
     * Goes straight to the pool, with no cache lookup as in Volley's add.
     */
    public <T> Request<T> add(final Request<T> request) {
        executor.execute(() -> perform(request));
        return request;
    }

    private <T> void perform(Request<T> request) {
        String url = request.getUrl();
        String bizId = request.getBizName();
        String uuid = request.getRequestUUID();
        RequestIntercepter ic = VolleySingleton.getIntercepter();
        boolean watched = ic != null && ic.isRequestOnIntercept(url, bizId);
        if (watched) {
            ic.networkOnStart(url, uuid, bizId);
        }
        long start = System.currentTimeMillis();
        while (true) {
            try {
                if (ic != null && !ic.isNetworkReachable()) {
                    throw new NoConnectionError("network not reachable");
                }
                NetworkResponse nr = execute(request, VolleySingleton.resolve(url));
                int time = (int) (System.currentTimeMillis() - start);
                // Any non-2xx status is a ServerError and is never retried; Volley retries 401 and
                // 403, gives other 4xx a ClientError and may retry 5xx.
                if (nr.statusCode < 200 || nr.statusCode > 299) {
                    String body = new String(nr.data, "UTF-8");
                    if (watched) {
                        ic.networkOnCodeFail(url, String.valueOf(nr.statusCode), body, uuid, time, bizId);
                    }
                    fail(request, new ServerError(nr));
                    return;
                }
                Response<T> response = request.parseNetworkResponse(nr);
                if (response == null || !response.isSuccess()) {
                    VolleyError error = response == null ? new ParseError(nr) : response.error;
                    if (watched) {
                        ic.networkOnFail(url, String.valueOf(error.getMessage()), uuid, time, bizId);
                    }
                    fail(request, error);
                    return;
                }
                if (watched) {
                    ic.networkOnSuccess(url, uuid, time, bizId);
                }
                RequestStatusRecord.record(url, true);
                mainHandler.post(() -> {
                    if (!request.isCanceled()) {
                        request.deliverResponse(response.result);
                    }
                });
                return;
            } catch (SocketTimeoutException e) {
                try {
                    request.getRetryPolicy().retry(new TimeoutError(e));
                } catch (VolleyError error) {
                    if (watched) {
                        ic.networkOnTimeoutFail(url, String.valueOf(e.getMessage()), uuid,
                                (int) (System.currentTimeMillis() - start), bizId);
                    }
                    fail(request, error);
                    return;
                }
            } catch (AuthFailureError e) {
                fail(request, e);
                return;
            } catch (VolleyError | IOException | RuntimeException e) {
                VolleyError error = e instanceof VolleyError ? (VolleyError) e : new NoConnectionError(e);
                if (watched) {
                    ic.networkOnFail(url, String.valueOf(e.getMessage()), uuid,
                            (int) (System.currentTimeMillis() - start), bizId);
                }
                fail(request, error);
                return;
            }
        }
    }

    private void fail(final Request<?> request, VolleyError error) {
        RequestStatusRecord.record(request.getUrl(), false);
        final VolleyError parsed = request.parseNetworkError(error);
        mainHandler.post(() -> {
            if (!request.isCanceled()) {
                request.deliverError(parsed);
            }
        });
    }

    private static NetworkResponse execute(Request<?> request, String url) throws IOException, VolleyError {
        URL target = new URL(url);
        String host = target.getHost();
        // Only loopback hosts are reached, so a URL that VolleySingleton.resolve did not rewrite
        // fails; Volley connects to any host.
        if (!"127.0.0.1".equals(host) && !"localhost".equals(host)) {
            throw new NoConnectionError("host not mapped to 127.0.0.1 (VolleySingleton.mapHost): " + url);
        }
        long start = System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) target.openConnection();
        try {
            int timeout = request.getTimeoutMs();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            int method = request.getMethod();
            // A negative method, Volley's deprecated GET-or-POST, always goes as POST, while
            // Volley's HurlStack sends GET when there is no body.
            conn.setRequestMethod(METHODS[method < 0 ? 1 : method]);
            for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            byte[] body = (method == Request.Method.POST || method == Request.Method.PUT
                    || method == Request.Method.PATCH || method < 0) ? request.getBody() : null;
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.getBodyContentType());
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buf = new byte[8192];
                    int r;
                    while ((r = in.read(buf)) != -1) {
                        data.write(buf, 0, r);
                    }
                } finally {
                    in.close();
                }
            }
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if (h.getKey() != null && !h.getValue().isEmpty()) {
                    headers.put(h.getKey(), h.getValue().get(0));
                }
            }
            return new NetworkResponse(code, data.toByteArray(), headers, code == 304,
                    System.currentTimeMillis() - start);
        } finally {
            conn.disconnect();
        }
    }
}
