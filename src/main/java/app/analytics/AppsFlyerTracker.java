/*
 * Wraps the AppsFlyer SDK as a lazily created singleton. initSDK stores the application and the
 * delay choice. initAF then sets the dev key, optional route host, device-ID collection and
 * customer user ID, and startTracking starts the SDK and begins polling for the AppsFlyer ID. In
 * delayed mode the SDK waits for a customer user ID, and the delayDone, delayReported and
 * delayRequested flags hold back events until a four-minute timer or manualStartLogSession
 * supplies it. Day-start events that arrive earlier are remembered and replayed, while time-level
 * and revenue events are dropped. SDK callbacks can feed back an af_callback analytics event.
 */
package app.analytics;

import userapp.AdsConfig;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.common.common.CommonEventReporter;
import com.common.common.UserApp;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocalConfigUtils;
import com.common.common.utils.SharedPreferencesUtil;

import app.channel.ComLogger;
import app.channel.AppSettings;
import app.channel.ObjectConverter;
import app.channel.Analytics;
import app.channel.ChannelManager;
import app.channel.AesCipher;
import app.channel.AdzConfig;
import app.channel.LaunchTracker;
import app.report.FirebaseFacade;

import lifecycle.ActivityTracker;
import privacy.ConsentManager;
import crypto.ByteCipher;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppsFlyerTracker {
    private final static String encryptedKey = ByteCipher.decrypt(new byte[]{}, new byte[]{});
    public final static String secretToken = ByteCipher.decrypt(new byte[]{}, new byte[]{});
    private static final Object lock = new Object();
    private static volatile AppsFlyerTracker instance;
    /**
     * Set once initAF runs; initSDK returns early afterwards, so later delay choices are ignored.
     */
    public boolean initialized = false;
    /**
     * Filled lazily from online config by isReportEventEnabled; null means it has not been read
     * yet.
     */
    public Boolean reportEventEnabled;
    /**
     * True once events may flow: startTracking sets it at once when no delay was requested,
     * otherwise the timer or the manual trigger sets it.
     */
    private boolean delayDone = false;
    /**
     * Guards the delayed customer-ID step so only the first of the timer and manualStartLogSession
     * performs it.
     */
    private boolean delayReported = false;
    /**
     * Copied from initSDK and read by initAF and startTracking, so it must be set before initAF
     * runs.
     */
    private boolean delayRequested = false;
    /**
     * Bound to the main looper, so ID retries and the delayed-report timer run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int maxRetryCount = 10;
    private final int defaultValue = 0;
    /**
     * Shared countdown for retryFetchId; it is never reset, so the attempt budget covers the whole
     * process lifetime.
     */
    private int retryCount = maxRetryCount;
    /**
     * Cached after the first derivation in getBase64Decode, so later decodes skip that step.
     */
    private String decryptKey = null;
    private final String emptyString = "";
    private final String zeroIv = "0000000000000000";
    private Application application;
    /**
     * Records that onEventNextDayStart was refused because the delay had not ended, so
     * flushPendingDayStart can replay it.
     */
    private boolean pendingDayStart;
    /**
     * Last ID read from preferences or the SDK by getOrFetchAppsFlyerId.
     */
    public String appsFlyerId;


    /**
     * Reads online config report_af_event_state only on the first call, falling back to 0
     * (disabled) through ObjectToIntDef. The cached answer is kept even if the config changes
     * later.
     */
    private boolean isReportEventEnabled() {
        if (reportEventEnabled == null) {
            Object reportEventConfig = CommonEventReporter.getOnlineConfigParams("report_af_event_state");
            int state = ObjectConverter.ObjectToIntDef(reportEventConfig, 0);
            reportEventEnabled = (state != 0);
        }
        return reportEventEnabled;
    }

    /**
     * Builds the af_callback payload. type is always set, while status, name, errorType and msg
     * are added only when non-empty. A non-numeric errorType is dropped after its stack trace is
     * printed. Messages over 200 characters are cut to their first 198, so a 250-character message
     * is sent as 198 characters.
     */
    private void reportCallbackEvent(String type, String status, String name, String errorType, String msg) {
        Map<String, Object> param = new HashMap<>();
        param.put("type", type);
        if (!TextUtils.isEmpty(status)) {
            param.put("status", status);
        }
        if (!TextUtils.isEmpty(name)) {
            param.put("name", name);
        }
        if (!TextUtils.isEmpty(errorType)) {
            try {
                int errorTypeInt = Integer.parseInt(errorType);
                param.put("errotype", errorTypeInt);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(msg)) {
            if (msg.length() > 200) {
                msg = msg.substring(0, 198);
            }
            param.put("error_msg", msg);
        }
        Analytics.onNewEvent("af_callback", param, new int[]{1});
    }

    /**
     * Starts the SDK with the foreground activity when ActivityTracker has one, otherwise with the
     * stored application, so initSDK must have set it. Both the success and the error callback
     * report a track_init result and start the ID polling.
     */
    private void startTracking() {
        Context context = ActivityTracker.getInstance().getAct();
        if (context == null) {
            context = application;
        }
        AppsFlyerLib.getInstance().start(context, null, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                reportCallbackEvent("track_init", "success", null, null, null);
                retryFetchId();
            }

            @Override
            public void onError(int i, @NonNull String s) {
                reportCallbackEvent("track_init", "fail", null, "" + i, s);
                retryFetchId();
            }
        });
        // Without a requested delay, events may flow at once. With one, delayDone stays false
        // until reportDelayedInit or manualStartLogSession sets it.
        this.delayDone = !this.delayRequested;
    }

    /**
     * Timer path of delayed mode: sets the customer user ID together with a session log, marks the
     * delay as over, then replays any deferred day-start event.
     */
    private void reportDelayedInit() {
        // 已主动触发过延时上报，定时器不再重复上报
        if (this.delayReported) {
            return;
        }
        this.delayReported = true;
        logD("延时上报结束");
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(DevicesUtils.getDeviceId(false) + "|" +
                AppSettings.getInstance().getUmengAppKey(), application);
        this.delayDone = true;
        logDNoRemove("AppsFlyer init success");

        flushPendingDayStart();
    }

    /**
     * Replays a deferred onEventNextDayStart with the current app as context; that call clears the
     * flag itself.
     */
    private void flushPendingDayStart() {
        if (pendingDayStart) {
            this.onEventNextDayStart(UserApp.curApp());
        }
    }

    /**
     * Double-checked lazy creation; instance is volatile, so a thread that sees it non-null also
     * sees it fully built.
     */
    public static AppsFlyerTracker getInstance() {
        if (instance == null) {
            synchronized (lock.getClass()) {
                if (instance == null) {
                    instance = new AppsFlyerTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Prefers the ID cached under APPSFLY_ID. Only when that is empty does it ask the SDK and
     * store whatever comes back, so an empty result is retried on the next call.
     */
    private String getOrFetchAppsFlyerId() {
        this.appsFlyerId = getPrefs().getString(application, "APPSFLY_ID", "");
        if (TextUtils.isEmpty(this.appsFlyerId)) {
            this.appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(UserApp.curApp());
            getPrefs().setString(application, "APPSFLY_ID", appsFlyerId);
            log("" + this.appsFlyerId);
        }
        return appsFlyerId;
    }

    private SharedPreferencesUtil getPrefs() {
        return SharedPreferencesUtil.getInstance();
    }

    /**
     * Plain alias of logD.
     */
    public static void log(String msg) {
        logD(msg);
    }

    public static void logD(String msg) {
        ComLogger.LogD("COM-AppsFlyerProvider", msg);
    }

    /**
     * Same tag as logD, but goes through the logger's noRemove variant.
     */
    public static void logDNoRemove(String msg) {
        ComLogger.noRemoveLogD("COM-AppsFlyerProvider", msg);
    }


    /**
     * Writes under its own tag, separate from the AppsFlyer tag.
     */
    public static void logFB(String msg) {
        ComLogger.LogD("Friebase", msg);
    }


    /**
     * Applies consent only when the local config is foreign. With UMP the SDK is told to read TCF
     * data itself. Otherwise, EEA or unknown locations get GDPR consent built from the two
     * ConsentManager answers, and all other locations get non-GDPR consent.
     */
    private void configConsent() {
        if (!LocalConfigUtils.isLocalConfigInForeign()) {
            log("local is not in foreign,return !");
            return;
        }
        if (ConsentManager.isUMP()) {
            AppsFlyerLib.getInstance().enableTCFDataCollection(true);
        } else {
            AppsFlyerConsent appsFlyerConsent;
            if (ConsentManager.locationInEeaOrUnknown()) {
                boolean hasConsentForDataUsage = ConsentManager.canCollectDataInEEA(UserApp.curApp());
                boolean hasConsentForAdsPersonalization = ConsentManager.isAllowShowPersonalAds(UserApp.curApp());
                log("In eea hasConsentForDataUsage = " + hasConsentForDataUsage + ", hasConsentForAdsPersonalization = " + hasConsentForAdsPersonalization);
                appsFlyerConsent = AppsFlyerConsent.forGDPRUser(hasConsentForDataUsage, hasConsentForAdsPersonalization);
            } else {
                log("Not in eea hasConsentForDataUsage ");
                appsFlyerConsent = AppsFlyerConsent.forNonGDPRUser();
            }
            AppsFlyerLib.getInstance().setConsentData(appsFlyerConsent);
        }

    }

    /**
     * Polls for the AppsFlyer ID. The first post has no delay because retryCount still equals
     * maxRetryCount; each run decrements the counter and reposts 30 seconds later while the ID is
     * empty. Starting at 10, runs leave 9, 8 … 0, so there are at most 10 attempts, the last about
     * 4.5 minutes after the first.
     */
    private void retryFetchId() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                log("getAppsFlyerIdRetry CURR_RETRY_COUNT " + retryCount);
                getOrFetchAppsFlyerId();

                retryCount--;
                if (TextUtils.isEmpty(appsFlyerId) && retryCount > 0) {
                    retryFetchId();
                }
            }
        }, retryCount == maxRetryCount ? 0 : 30 * 1000);
    }

    /**
     * For a known channel whose name lacks "google", turns off the SDK's own IMEI and Android ID
     * collection and supplies values from DevicesUtils instead. OAID collection is enabled only
     * above API 28. A null channel leaves the SDK defaults unchanged.
     */
    public void checkCollectIMEI() {
        String appChannel = ChannelManager.instance().getAppChannel();
        if (appChannel != null && !appChannel.contains("google")) {
            AppsFlyerLib.getInstance().setCollectIMEI(false);
            AppsFlyerLib.getInstance().setCollectAndroidID(false);
            AppsFlyerLib.getInstance().setImeiData(DevicesUtils.getIMEI());
            AppsFlyerLib.getInstance().setAndroidIdData(DevicesUtils.getAndroidId());
            if (Build.VERSION.SDK_INT > 28) {
                AppsFlyerLib.getInstance().setCollectOaid(true);
            }
        }
    }

    /**
     * Derives and caches the key on first use, reverses the input through AdzConfig, then
     * AES-decrypts with that key and IV and decodes the bytes with the platform default charset.
     * Any exception yields emptyString, which initAF treats as no value.
     */
    public String getBase64Decode(String value) {
        try {
            if (TextUtils.isEmpty(decryptKey)) {
                decryptKey = AesCipher.decrypt(emptyString, zeroIv, null);
            }
            value = AdzConfig.getReverseString(value);
            byte[] bytes = AesCipher.decrypt(value, decryptKey, zeroIv);
            return new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emptyString;
    }

    /**
     * Order matters: the route host is set before init, device-ID collection is set between init
     * and start, and the customer-ID branch decides whether startTracking lets events through at
     * once.
     */
    public void initAF(final Application app) {
        logD("开始AF性能事件【performance_AF_INIT_TIME】时间统计");

        // The dev key comes from ads config APPSFLYER_ID with a decoded default; a second decode
        // covers an empty config value.
        String key = AdsConfig.getAdsContantValueString("APPSFLYER_ID", getBase64Decode(""));
        if (TextUtils.isEmpty(key)) {
            key = getBase64Decode("");
        }

        Object routeConfig = CommonEventReporter.getOnlineConfigParams("af_route_host");

        String routeHost = ObjectConverter.ObjectToStringDef(routeConfig, "");
        // The custom host is applied only when online config af_route_host is non-empty; otherwise
        // the SDK keeps its default.
        if (!TextUtils.isEmpty(routeHost)) {
            ComLogger.LogD("COM-AppsFlyerProvider", "New af route host make effects!");
            AppsFlyerLib.getInstance().setHost("", routeHost);
        } else {
            ComLogger.LogD("COM-AppsFlyerProvider", "Default af route host make effects!");
        }

        AppsFlyerLib.getInstance().init(key, null, app);
        checkCollectIMEI();
        // Verbose SDK logging is turned on for debug builds or when ComLogger shows logs.
        boolean debug = UserApp.isDebugVersion() || ComLogger.isShowLog();
        if (debug) {
            logD("");
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
            AppsFlyerLib.getInstance().setDebugLog(true);
        }

        /// 延时上报 ///
        if (this.delayRequested) {
            // Holds SDK reporting until a customer user ID arrives. When the local config is not
            // foreign, a 240000 ms (four-minute) timer supplies the ID. When it is foreign, only
            // manualStartLogSession supplies it, after configuring consent.
            AppsFlyerLib.getInstance().waitForCustomerUserId(true);
            boolean isShowGdpr = LocalConfigUtils.isLocalConfigInForeign();
            if (!isShowGdpr) {
                this.mainHandler.postDelayed(() -> AppsFlyerTracker.this.reportDelayedInit(), 240000);
            }
        } else {
            // Without a delay, the customer user ID is the device ID and the Umeng app key joined
            // by "|".
            AppsFlyerLib.getInstance().setCustomerUserId(DevicesUtils.getDeviceId() + "|" +
                    AppSettings.getInstance().getUmengAppKey());
            logDNoRemove("AppsFlyer init success");
        }

        initialized = true;
        startTracking();
    }


    /**
     * Entry point; calls after the first are ignored, so the delay choice and application from the
     * first call stay in force.
     */
    public void initSDK(Application app, boolean delay) {
        if (initialized) {
            log("已经初始化AF直接返回");
            return;
        }
        this.delayRequested = delay;
        this.application = app;
        logD("AppsFlyer init begin ,是否延时:" + delay);
        initAF(app);
    }


    // 主动触发延迟
    public void manualStartLogSession() {
        log("调用主动触发延时");
        // Acts only in delayed mode and only once; otherwise it just logs both flags. It applies
        // consent, sets the customer user ID with a session log, and marks the delay finished so
        // the timer path returns early. It then replays any deferred day-start event.
        if (this.delayRequested && !this.delayReported) {
            configConsent();
            AppsFlyerLib.getInstance().setCustomerIdAndLogSession(DevicesUtils.getDeviceId(false) + "|" +
                    AppSettings.getInstance().getUmengAppKey(), this.application);
            this.delayDone = true;
            this.delayReported = true;
            log("主动触发延时结束....");
            logDNoRemove("AppsFlyer init success");

            flushPendingDayStart();
        } else {
            log("主动触发延时结束失败...delayReport.>" + this.delayRequested + "<....isDelayDone>" + this.delayReported);
        }
    }

    /**
     * Sends the event with a one-entry value map rather than null.
     */
    public void onEvent(Context ctx, final String eventName) {
        Map<String,Object> op = new HashMap<>();
        op.put("",1);
        onEvent(ctx,eventName,op);
    }

    /**
     * A null context drops the event. Callback results are reported as send_event only when
     * isReportEventEnabled allows it, and its config lookup happens on the first callback.
     */
    public void onEvent(Context ctx, final String eventName, Map<String, Object> values) {
        if (ctx == null) {
            log("AF事件上报,ctx为空");
            return;
        }
        AppsFlyerLib.getInstance().logEvent(ctx, eventName, values, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                if (isReportEventEnabled()) {
                    reportCallbackEvent("send_event", "success", eventName, null, null);
                }
            }

            @Override
            public void onError(int i, @NonNull String s) {
                if (isReportEventEnabled()) {
                    reportCallbackEvent("send_event", "fail", eventName, "" + i, s);
                }
            }
        });
        log("" + eventName + (values != null ? "," + "param" + values.toString() : ""));
    }



    /**
     * 次日启动上报
     */
    private final String SHARE_PREFERENCE_DAY_KEY = "common_%d_day";

    /**
     * While the delay runs, this sets pendingDayStart and returns, so the event is deferred, not
     * dropped. Afterwards, launch days 1 to 7 are each reported once to AppsFlyer and Firebase.
     * For example, launch day 3 sends day_3_start and stores "true" under common_3_day. Days
     * outside 1–7 are only logged, and nothing is stored for them.
     */
    public void onEventNextDayStart(final Context ctx) {
        if (!delayDone) {
            pendingDayStart = true;
            log("AF延迟没有结束onEventNextDayStart直接return");
            return;
        }
        pendingDayStart = false;
        int launchDays = LaunchTracker.getInstance().getLauncherDays(ctx);
        String currentDays = String.format(Locale.ENGLISH, SHARE_PREFERENCE_DAY_KEY, launchDays);
        // The flag is kept as the string "true" or "false" and reads as "false" when absent.
        boolean result = ObjectConverter.ObjectToBoolean(getPrefs().getString(this.application, currentDays, String.valueOf(false)));
        if (!result) {
            if (launchDays >=1 && launchDays <= 7) {
                String day = String.format(Locale.ENGLISH, "day_%d_start", launchDays);
                onEvent(ctx, day);
                FirebaseFacade.onEventBundle(day,new Bundle());
                getPrefs().setString(this.application, currentDays, String.valueOf(true));
            } else {
                logD(String.format(Locale.ENGLISH, "第%d天打开，不用上报", launchDays));

            }
        } else {
            logD(String.format(Locale.ENGLISH, "%d日留存已经上报", launchDays));
        }
    }

    /**
     * Only logs the duration; neither time nor markCount is reported.
     */
    public void onEventOnLineTime(Long time,int markCount) {
        logD("AF获取用户时长：" + time);
    }

    /**
     * Unlike day-start events, this is dropped, not deferred, while the delay runs. A level of 5
     * sends af_level_achieved with af_level 5, then time_level_5 to AppsFlyer and Firebase.
     */
    public void onEventOnLineTimeNum(int time) {
        if (!delayDone) {
            log("AF延迟没有结束onEventTimeStaticByAppsflyer直接return");
            return;
        }
        Context ctx = UserApp.curApp();
        Map<String, Object> map = new HashMap<>();
        map.put("af_level", time);
        onEvent(ctx, "af_level_achieved", map);
        String eventName = "time_level_" + time;
        onEvent(ctx, eventName);
        FirebaseFacade.onEventBundle(eventName,new Bundle());
        log("上报给AF服务器时长事件级：" + time);
    }

    /**
     * Dropped while the delay runs; otherwise reports purchase revenue scaled by a proportion.
     */
    public void onEventRevenue(Context ctx, Float revenue, String orderType, String orderId, String userCurrency) {
        if (!delayDone) {
            log("AF延迟没有结束onEventRevenueProtected直接return");
            return;
        }
        // The proportion comes from online config revenue_proportion, with -1 as the not-found
        // value. It then falls back to ads config, and to 0.7 when that is missing or unparsable,
        // so a configured value of exactly -1 also counts as missing. For revenue 10 and
        // proportion 0.7, af_revenue is 7.0.
        Object proportionConfig = CommonEventReporter.getOnlineConfigParams("revenue_proportion");
        float proportion = ObjectConverter.ObjectToFloatDef(proportionConfig, -1f);
        if (proportion == -1f) {
            String proportionStr = AdsConfig.getAdsContantValueString("revenue_proportion", null);
            if (proportionStr != null) {
                try {
                    proportion = Float.parseFloat(proportionStr);
                } catch (NumberFormatException e) {
                    proportion = 0.7f;
                }
            } else {
                proportion = 0.7f;
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("af_revenue", revenue * proportion);
        map.put("af_content_type", orderType);
        map.put("af_content_id", orderId);
        map.put("af_currency", userCurrency);
        onEvent(ctx, "in_app_purchase", map);
        logD("Appsflyer触发了收入统计" + "contentId/amount/proportion/currency/：" + orderId + "," + revenue + "," + proportion + "," + userCurrency + ";");
    }

    /**
     * Forwards the push token to the SDK with the current app as context, for uninstall tracking.
     */
    public void updateServerUninstallToken(String token) {
        logD("updateServerUninstallToken：" + token);
        AppsFlyerLib.getInstance().updateServerUninstallToken(UserApp.curApp(), token);
    }
}
