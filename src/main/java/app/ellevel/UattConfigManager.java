/*
 * Fetches a uatt configuration by polling a remote service with encrypted POST requests. It stores
 * the result in shared preferences together with the app version, then hands it to the game route
 * and to registered callbacks. requestConfig is the starting point: it does nothing when this
 * version already has a stored config, and otherwise starts polling 15 seconds later if uatt is
 * enabled. Failed requests and bad replies pass through retryOrStop, which counts attempts, may
 * reschedule with a new interval and stops after the limit. A valid reply sets configReceived and
 * ends polling.
 */
package app.ellevel;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.common.common.HostConstants;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.UserGameHelperRoute;

import app.channel.AesCipher;
import app.channel.ComLogger;
import app.channel.CryptoUtil;
import app.channel.ObjectConverter;
import app.channel.VersionUtil;
import app.channel.PackageUtil;

import task.CacheTask;
import task.TaskExecutor;

import config.ConfigParams;

import userapp.AdsConfig;
import userapp.UserAppHelper;

import crypto.ByteCipher;

import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class UattConfigManager {

    private static final String appKeyParam = ByteCipher.decrypt(new byte[] {}, new byte[] {});
    private static final String spareDecodedString = ByteCipher.decrypt(new byte[] {}, new byte[] {});

    /**
     * A new executor is created on each schedulePolling call, and stopPolling shuts it down and
     * clears it.
     */
    private ScheduledExecutorService scheduler;

    /**
     * These callbacks wait for the next successful save. Vector's synchronized methods keep add
     * and the copy in saveAndNotify from interleaving mid-operation.
     */
    private final Vector<UattCallback> callbacks = new Vector<>(2);

    //间隔请求时间
    private int intervalSeconds = 10;
    //最大请求次数
    private int maxRequestCount = 15;
    //请求计数 默认从1开始
    private int requestCount = 1;
    //存储的总请求次数
    private int totalRequestCount = 0;
    //是否收到有效配置
    private volatile boolean configReceived = false;

    /**
     * Set by requestConfig. When it is true, a later save skips the game route and only notifies
     * callbacks.
     */
    private boolean hasCachedConfig;
    private final boolean uattEnabled = AdsConfig.getAdsContantValueBool("GAME_UATT_ENABLE", false);
    //当前应用版本
    private final String currentVersion = VersionUtil.getInstance().getVersionNameOrg(UserAppHelper.curApp());
    //配置缓存对应的应用版本
    private final String cachedVersion = SharedPreferencesUtil.getInstance().getString("uatt_req_version", "");
    //标记应用版本是否变更
    private volatile boolean versionChanged = !cachedVersion.equals(currentVersion);

    /**
     * Read only when the delayed start runs, so setSupportUatt must be called within 15 seconds of
     * requestConfig to take effect.
     */
    private boolean supportUatt;

    private PollTask pollingTask;

    private UattConfigManager() {
    }

    private static class InstanceHolder {
        private static final UattConfigManager INSTANCE = new UattConfigManager();
    }

    public static UattConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void onRequestError(VolleyError error) {
        ComLogger.LogD("UattConfigAgent", error + "");
        retryOrStop();
    }

    private void schedulePolling(boolean isChangedInterval) {
//        间隔变更后等待一个新间隔再请求，首次启动立即请求
        int initialDelay = isChangedInterval ? intervalSeconds : 0;
        pollingTask = new PollTask();
        scheduler = TaskExecutor.newSingleExecutor("");
        // Fixed delay counts from when sendRequest returns after enqueuing, not from when the
        // reply arrives, so several requests can be in flight.
        scheduler.scheduleWithFixedDelay(pollingTask, initialDelay, intervalSeconds, TimeUnit.SECONDS);
    }

    private void onConfigResponse(String jsonResponse) {
        ComLogger.LogD("UattConfigAgent", "配置请求成功");
        decryptAndParse(jsonResponse);
    }

    private synchronized void retryOrStop() {
        // requestCount starts at 1 and grows only here. With maxRequestCount 15, the fifteenth
        // failure raises it to 16 and stops polling.
        requestCount++;
        if (requestCount <= maxRequestCount) {
            boolean isUpdate = updateIntervalFromConfig();
            if (isUpdate) {
                // A fixed-delay schedule cannot change its period, so a new interval needs a fresh
                // executor.
                stopPolling();
                schedulePolling(true);
            }
        } else {
            stopPolling();
        }
    }

    private synchronized void stopPolling() {
        ComLogger.LogD("UattConfigAgent", "");
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
        pollingTask = null;
    }

    private void saveAndNotify(JSONObject data) {
        String savedConfig = data.toString();
        SharedPreferencesUtil.getInstance().setString("UATT_CONFIG", savedConfig);
//        当请求配置成功时 存储当前应用版本
        SharedPreferencesUtil.getInstance().setString("uatt_req_version", this.currentVersion);
        versionChanged = false;
//        清除 旧版本缓存的总请求次数
        SharedPreferencesUtil.getInstance().removeSharePrefParam("uatt_total_count" + cachedVersion);

        //将配置通知给游戏侧
        if (!hasCachedConfig) {
            UserGameHelperRoute.getInstance().uattCallback(savedConfig);
        }

        // Callbacks run from a copy, and removeAll afterwards drops only those notified, so each
        // callback gets at most one result.
        ArrayList<UattCallback> snapshot = new ArrayList<>(callbacks);
        ComLogger.LogD("UattConfigAgent", "");
        for (UattCallback cb : snapshot) {
            cb.result(savedConfig);
        }
        // 只移除已通知的回调，通知期间新注册的保留
        callbacks.removeAll(snapshot);
    }

    /**
     * 构建请求包裹
     * @param totalCount 总次数
     * @return 加密后的包裹
     */
    private String buildRequestBody(int totalCount) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(appKeyParam, UserAppHelper.getUmengAppKey());
        jsonObject.put("_dev_id", DevicesUtils.getDeviceId());
        //获取首次启动时间
        long first_open_time = PackageUtil.getInstance().getFirstLaunchTime(UserAppHelper.curApp());
        jsonObject.put("_fst_open_time", first_open_time);
        // Lets the server see how many requests this version has made across launches, not just
        // during this launch.
        jsonObject.put("total_request_num", totalCount);

        String jsonStr = jsonObject.toString();
        ComLogger.LogD("UattConfigAgent", "request params: " + jsonStr);
        // The server gets the encrypted JSON plus an MD5 of the plaintext as sign, wrapped in an
        // object with encodeData and sign fields.
        String encodeData = CryptoUtil.EasyEncrypt(jsonStr);
        String sign = CryptoUtil.getMD5String(jsonStr);

        JSONObject root = new JSONObject();
        root.put("encodeData", encodeData);
        root.put("sign", sign);
        return root.toString();
    }

    private void startIfNeeded() {
        if (!uattEnabled && !supportUatt) {
            ComLogger.LogD("UattConfigAgent", "not support uatt, stop!");
            return;
        }

        // Resumes the per-version total so counts keep adding up across launches until a config is
        // saved.
        totalRequestCount = SharedPreferencesUtil.getInstance().getInt("uatt_total_count" + currentVersion, 0);
        schedulePolling(false);
    }

    private void decryptAndParse(String encryptedBase64) {
        // A late reply that arrives after a valid config only stops polling again and is not
        // parsed.
        if (configReceived) {
            stopPolling();
            return;
        }
        // Decryption and parsing are handed to TaskExecutor.runCache, and any exception inside
        // counts as a failed attempt.
        TaskExecutor.runCache(new CacheTask("uatt_config_result") {
            @Override
            public void execute() {
                try {
                    String decryptedJson = AesCipher.decrypt(encryptedBase64
                            , ByteCipher.decrypt(new byte[] {}, new byte[] {})
                            , "0000000000000000");
                    ComLogger.LogD("UattConfigAgent", "解析前数据： " + decryptedJson);
                    JSONObject resultJson = new JSONObject(decryptedJson);
                    String code = resultJson.optString("code");
                    // Only code "0000" with a non-empty data object is accepted. A success code
                    // with empty data still counts as a failure.
                    if ("0000".equals(code)) {
                        JSONObject dataObj = resultJson.optJSONObject("data");
                        if (dataObj != null && dataObj.length() > 0) {
                            configReceived = true;
                            saveAndNotify(dataObj);
                            stopPolling();
                            return;
                        }
                    }
                    retryOrStop();
                } catch (Exception e) {
                    ComLogger.LogD("UattConfigAgent", "");
                    retryOrStop();
                }
            }
        });
    }

    private boolean updateIntervalFromConfig() {
        // Reads uatt_interval and uatt_count with 10 and 15 as defaults. The limit is always
        // updated, but true is returned only when the interval differs.
        int configInterval = ObjectConverter.ObjectToIntDef(ConfigParams.getConfigParams("uatt_interval"), 10);
        maxRequestCount = ObjectConverter.ObjectToIntDef(ConfigParams.getConfigParams("uatt_count"), 15);
        ComLogger.LogD("UattConfigAgent", configInterval + ", 请求最大次数：" + maxRequestCount);
        if (configInterval != intervalSeconds) {
            intervalSeconds = configInterval;
            return true;
        }
        return false;
    }

    private class PollTask implements Runnable {
        @Override
        public void run() {
            sendRequest();
        }
    }

    private void sendRequest() {
        try {
            // This is the stored total plus the current attempt: with 30 stored and requestCount
            // 3, it sends 33.
            int currentTotal = totalRequestCount + requestCount;
            ComLogger.LogD("UattConfigAgent", requestCount + " ," + "请求总次数为：" + currentTotal);
            VolleySingleton volleySingleton = VolleySingleton.getInstance(UserAppHelper.curApp());
            volleySingleton.addToRequestQueue(new JsonRequest<String>(Request.Method.POST, "https://uatt-config.example:8638/UattServ/getUatt",
                    buildRequestBody(currentTotal), this::onConfigResponse, this::onRequestError) {
                @Override
                public Response<String> parseNetworkResponse(NetworkResponse response) {
                    String s;
                    try {
                        // Decodes the body with the charset from the headers, falling back to
                        // utf-8. A failure becomes a ParseError routed to onRequestError.
                        s = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    } catch (Exception e) {
                        return Response.error(new ParseError(e));
                    }
                    return Response.success(s, HttpHeaderParser.parseCacheHeaders(response));
                }

                @Override
                public String getBizName() {
                    return HostConstants.ATTRIBUTION.getBizName();
                }

                @Override
                public boolean useFrameworkEncryption() {
                    return true;
                }
            });
            // Persisted right after enqueuing, before any reply, so an attempt counts toward the
            // total even if it never answers.
            SharedPreferencesUtil.getInstance().setInt("uatt_total_count" + currentVersion, currentTotal);
        } catch (Exception e) {
            ComLogger.LogD("UattConfigAgent", "requestService error: " + e.getMessage());
            retryOrStop();
        }

    }

    //====================================== Public API ======================================
    public String getUatt() {
        String uattConfig = SharedPreferencesUtil.getInstance().getString("UATT_CONFIG", "");
        ComLogger.LogD("UattConfigAgent", "getUattConfig :" + uattConfig);
        return uattConfig;
    }

    public void registerCallback(UattCallback callback) {
        ComLogger.LogD("UattConfigAgent", "registerCallback :" + callback);
        // Null is ignored and duplicates are not added. A callback is called only by the next
        // successful save, so a config that is already stored must be read with getUatt.
        if (callback == null) return;
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void requestConfig() {
        String cachedConfig = SharedPreferencesUtil.getInstance().getString("UATT_CONFIG", "");
        hasCachedConfig = !TextUtils.isEmpty(cachedConfig);
//        当同一个版本已缓存 uatt config 则不重新发起请求
        if (hasCachedConfig && !versionChanged) {
            ComLogger.LogD("UattConfigAgent", "is same version ,has uatt config:" + cachedConfig);
        } else {
            // Each call that reaches here posts its own delayed start on the main thread.
            new Handler(Looper.getMainLooper()).postDelayed(this::startIfNeeded, 15*1000L);
        }

    }

    public void setSupportUatt(boolean status) {
        ComLogger.LogD("UattConfigAgent", "setSupportUatt :" + status);
        supportUatt = status;
    }
}
