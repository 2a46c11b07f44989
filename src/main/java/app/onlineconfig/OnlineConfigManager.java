/*
 * Fetches online configuration from a remote endpoint and uploads cached events, all through one
 * Volley request queue. requestOnlineConfig creates a TaskScheduler on first use whose task is
 * fetchOnlineConfig. Each run builds an encrypted, signed POST, blocks on a future for the reply,
 * decrypts it and passes it to ConfigResultParser. The scheduler's listener forwards start, abort
 * and success to the reporter. Event uploads go the other way: notifyEventMatch looks up cached
 * event data, marks it with a retry-count entry and posts it, and scheduleRetry re-posts failed
 * uploads from the main thread until the stored retry count reaches three.
 */
package app.onlineconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RequestQueueConfig;
import com.android.volley.Response;
import com.android.volley.ThreadPriorityEnum;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.common.common.HostConstants;
import com.google.gson.Gson;

import analytics.trace.TraceHelper;
import app.channel.CryptoUtil;
import crypto.ByteCipher;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineConfigManager {

    private final Context context;
    private final OnlineConfigCache eventStore; // 事件缓存
    private final OnlineConfigReporter callback;
    private RequestParamsBuilder paramBuilder;
    private final ConfigResultParser resultParser;
    /**
     * Configured with a thread pool size of one and shared by the config fetch, CDN downloads and
     * event uploads.
     */
    private final RequestQueue requestQueue;
    private TaskScheduler scheduler;

    //路径，请求参数
    private static final String requestPath = ByteCipher.decrypt(new byte[]{}, new byte[]{});

    //路径
    private static final String callbackPath = ByteCipher.decrypt(new byte[]{}, new byte[]{});

    public OnlineConfigManager(Context context, OnlineConfigCache eventStore, OnlineConfigReporter callback) {
        this.context = context;
        this.eventStore = eventStore;
        this.callback = callback;
        paramBuilder = new RequestParamsBuilder();
        resultParser = new ConfigResultParser(this, eventStore, callback);
        RequestQueueConfig config = new RequestQueueConfig();
        config.setThreadPoolSize(1);
        requestQueue = Volley.newRequestQueue(context, config);
        requestQueue.setThreadPriority(ThreadPriorityEnum.SLIGHT_HIGH);
    }

    /**
     * 发起配置请求
     */
    public void requestOnlineConfig() {
        TraceHelper.startTrace(TraceHelper.configTraceKey);

        // The scheduler and its listener are built only once; later calls just call start, which
        // returns at once while the scheduler is already running.
        if (scheduler == null) {
            // fetchOnlineConfig runs on the scheduler's own thread, so its blocking wait on the
            // network future does not block the caller of requestOnlineConfig.
            scheduler = new TaskScheduler(this::fetchOnlineConfig);
            scheduler.setListener(new TaskScheduler.TaskListener() {

                @Override
                public void onTaskStarted() {

                    ConfigUtils.print("在线参数请求任务开始执行~");

                    callback.reportStart();
                }

                @Override
                public void onTaskFailed(int runCount) {

                    ConfigUtils.print("同步失败，重试runCount:" + runCount + "" +
                            System.currentTimeMillis());
                }

                @Override
                public void onTaskAborted() {

                    // Called when the scheduler's retry count reaches ten and before it is reset,
                    // so getRetryCount reads 10 here; callbackResult gets 0, unlike the 1 or 2
                    // sent on success.
                    ConfigUtils.print("同步失败，重复" + scheduler.getRetryCount() + "");

                    callback.callbackResult(0);

                    callback.reportFailed();
                }

                @Override
                public void onTaskSuccess(ConfigResult result) {

                    // The scheduler resets its count only after this callback, so count is the
                    // number of failed attempts before this success, for example 2 after two
                    // retries.
                    int count = scheduler.getRetryCount();

                    ConfigUtils.print("" + count);

                    callback.reportSuccess(count);

                    // 2 when the parsed result is marked updated, otherwise 1.
                    int flag = result.updated ? 2 : 1;

                    callback.callbackResult(flag);

                    TraceHelper.stopTrace(TraceHelper.configTraceKey);

                    eventStore.notifyLoadedOnlineConfigAtLaunch();
                }

            });
        }

        scheduler.start();
    }

    /**
     * 有需要的话，可重置在线参数请求
     */
    public boolean resetOnlineConfigRequestImmediately() {

        ConfigUtils.print("重置在线参数请求");

        // Resets only when a scheduler exists and no fetch is executing; stop drops pending
        // messages, including the delayed 30-minute run, and start then clears the retry count and
        // posts an immediate run.
        if (scheduler != null && !scheduler.isRequestIng()) {
            scheduler.stop();
            scheduler.start();
            return true;
        }

        return false;
    }

    /**
     * 请求配置
     */
    private ConfigResult fetchOnlineConfig() throws Exception {

        // Any exception propagates to TaskScheduler: interrupt, timeout and execution failures are
        // retried after 5 s, while others stop the scheduler.
        String json = fetchConfigString(requestQueue);

        return resultParser.parseResultData(context, json);
    }

    private String buildFullUrl(String path) {

        String fullUrl = "https://config.example:8608" + path;

        ConfigUtils.print("getFullUrl  curBaseUrl:" + fullUrl);

        return fullUrl;
    }

    private String fetchConfigString(RequestQueue requestQueue) throws Exception {

        RequestFuture<String> future = RequestFuture.newFuture();

        // The request bean is built from the context and the cache's current online-parameter hash
        // code.
        Map<String, Object> bean = paramBuilder.createRequestBean(context,
                eventStore.getOnlineParamHashCode());

        String body = new Gson().toJson(bean);

        ConfigUtils.print("" + body);

        // The query carries the encrypted JSON body and the MD5 of the plain body as sign, plus a
        // fixed scVer of 1.1.
        String encodeData = CryptoUtil.EasyEncrypt(body);

        String sign = CryptoUtil.getMD5String(body);

        String query = String.format(Locale.ENGLISH, "?ENCODE_DATA=%s&sign=%s&scVer=%s",
                encodeData, sign, "1.1");

        // The future serves as both success and error listener, so get returns the response string
        // or throws an ExecutionException when Volley reports an error.
        Request<String> request = new StringRequest(Request.Method.POST,
                buildFullUrl(requestPath + query), future, future) {

            @Override
            public String getBizName() {//标记接口所属业务模块
                return HostConstants.REMOTECFG.getBizName();
            }

            @Override
            public boolean useFrameworkEncryption() {
                return true;
            }
        };

        // The reporter receives the request's UUID before the request is queued.
        callback.setRequestUUID(request.getRequestUUID());

        request.setTag("OnlineConfigNewThread");

        // Caching is off so every scheduled run reaches the server.
        request.setShouldCache(false);

        // 5000 ms timeout with zero Volley retries and no backoff; retrying is left to
        // TaskScheduler.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0f));

        requestQueue.add(request);

        // Waits up to 10 s, longer than the 5 s request timeout, and throws TimeoutException if no
        // reply arrives by then.
        String result = future.get(10000, TimeUnit.MILLISECONDS);//异常

        String json = ConfigUtils.decrypt(result);//异常解密

        ConfigUtils.print("" + json);

        return json;
    }

    /**
     * 上报事件至服务器
     */
    private void uploadEvent(String eventName, String eventData) {
        //事件为Null 不进行上报
        if (eventData != null) {

            // Unlike the config fetch, the upload is asynchronous: the reply is handled in the
            // listeners below rather than waited on.
            String baseURL = buildFullUrl(callbackPath);

            String encodeData = CryptoUtil.EasyEncrypt(eventData);

            // If MD5 fails, sign stays null and String.format writes the text "null" into the
            // query.
            String sign = null;

            try {
                sign = CryptoUtil.getMD5String(eventData);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String query = String.format(Locale.ENGLISH, "?ENCODE_DATA=%s&sign=%s",
                    encodeData, sign);

            String BASE_URL = baseURL + query;

            ConfigUtils.print("【callback】上报事件名称 = " + eventName + "" + eventData + "" + BASE_URL);

            Request<String> request = new StringRequest(Request.Method.POST,
                    BASE_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {

                    String json = ConfigUtils.decrypt(result);//异常解密

                    ConfigUtils.print("【callback】json解密成功：" + json);

                    if (json != null) {
                        try {
                            JSONObject object = new JSONObject(json);
                            // Only a code of "0000" counts as success and removes the cached event
                            // with true; any other code, a missing code (JSONException) or a null
                            // decrypt result schedules a retry.
                            if ("0000".equals(object.getString("code"))) {
                                eventStore.removeEvent(eventName, true);

                                ConfigUtils.print("【callback】" + eventName + " 上报成功，移除缓存。");
                            } else {
                                scheduleRetry(eventName, eventData);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            scheduleRetry(eventName, eventData);
                        }
                    } else {
                        scheduleRetry(eventName, eventData);
                    }

                }
            }, new Response.ErrorListener() {
                // Network and server errors follow the same retry path as a rejected reply.
                @Override
                public void onErrorResponse(VolleyError error) {
                    //上报失败，10s后重试
                    scheduleRetry(eventName, eventData);
                }
            }) {
                @Override
                public String getBizName() {//标记接口所属业务模块
                    return HostConstants.REMOTECFG.getBizName();
                }

                @Override
                public boolean useFrameworkEncryption() {
                    return true;
                }
            };

            request.setTag("OnlineConfigNewCallbackThread");

            requestQueue.add(request);
        }
    }

    private void retryUpload(String eventName, String eventData) {
        uploadEvent(eventName, eventData);
    }

    private void scheduleRetry(String eventName, String eventData) {

        ConfigUtils.print("【callback】" + eventName + " 10s 后重试上报。");

        // Counts 0, 1 and 2 each store the next value and schedule another upload; a count of 3 or
        // more drops the event with false instead of retrying.
        int retryCount = eventStore.getRetryCount(eventName);
        if (retryCount < 3) {
            // The delayed retry is posted to the main looper; the upload itself still goes through
            // the request queue.
            eventStore.plusRetryCount(eventName, String.valueOf(retryCount + 1));

            //上报失败，10s后重试
            new Handler(Looper.getMainLooper()).postDelayed(
                    () -> retryUpload(eventName, eventData),
                    10 * 1000);
        } else {
            // 若重试次数达到3次 放弃该事件
            eventStore.removeEvent(eventName, false);
        }
    }

    /**
     * 从CDN下载数据
     */
    public String downloadFileContent(String jsonUrl) throws Exception {
        // Blocking GET of a plain URL without framework encryption, using the same 5 s no-retry
        // policy and 10 s wait as the config fetch; the body is returned as received, without
        // decryption.
        RequestFuture<String> future = RequestFuture.newFuture();

        Request<String> request = new StringRequest(Request.Method.GET,
                jsonUrl, future, future) {

            @Override
            public String getBizName() {//标记接口所属业务模块
                return HostConstants.CDN.getBizName();
            }

            @Override
            public boolean useFrameworkEncryption() {
                return false;
            }

        };

        request.setTag("OnlineConfigNewThread");

        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0f));

        requestQueue.add(request);

        return future.get(10000, TimeUnit.MILLISECONDS);
    }

    /**
     * 遍历缓存的事件，触发事件上报
     */
    public void notifyEventMatch() {
        // A null key list means there is nothing to upload.
        List<String> adKeys = eventStore.getAdKeyList();
        if (adKeys != null) {
            for (String eventName : adKeys) {
                notifyEventMatch(eventName);
            }
        }
    }

    /**
     * 事件触发
     *
     * @param eventName 事件名称
     */
    public void notifyEventMatch(String eventName) {

        // Only names present in the value map trigger an upload, and the value stored under the
        // name is the data sent.
        Map<String, String> adValues = eventStore.getAdValueMap();
        if (adValues == null) {
            return;
        }

        if (adValues.containsKey(eventName)) {
            ConfigUtils.print("【callback】匹配到事件名称 = " + eventName);

            // For an event named login the marker key is login_RETRY_COUNT; its presence means an
            // upload already started, so repeated matches do not upload the same event twice.
            String retryCountKey = eventName + "_RETRY_COUNT";
            if (adValues.containsKey(retryCountKey)) {
                // 正在重试上报
                ConfigUtils.print("匹配到事件名称 = " + eventName + " 当前重试次数 = "
                        + adValues.get(retryCountKey));

            } else {
                ConfigUtils.print("【callback】上报事件名称 = " + eventName);

                //库里没有才上报
                adValues.put(retryCountKey, "0");

                uploadEvent(eventName, adValues.get(eventName));
            }
        }
    }
}
