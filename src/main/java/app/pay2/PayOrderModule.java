/*
 * Implements the order lifecycle of IPayExperience against the pay server's v3 API: creating an
 * order, verifying a store purchase, querying pending, fixed and per-order status, and uploading
 * pay and ship results. Each public method builds a fresh parameter map from app, device, channel
 * and user helpers, adds JSON strings from the private builders, and hands it to NetRequest,
 * DelayedHttpClient or PayOrderRequest, which report back through the caller's callback. The
 * static flag enableRemoveNewOrder switches newOrder and verifyOrder between two flows. The
 * lightweight flow uses a local order number, the purchaseOrder endpoint and pay type 2. The
 * server flow uses preOrder, then verifyOrder, and pay type 1.
 */
package app.pay2;

import app.pay.DelayedHttpClient;
import app.pay.NetRequest;
import app.pay.OrderCallback;
import app.pay.PayLog;
import app.pay.PayManager;
import app.pay.ResultCallback;
import app.channel.AdIdHelper;
import app.channel.AdzConfig;
import app.channel.AppSettings;
import app.channel.ChannelManager;
import app.channel.ObjectConverter;
import app.report.GameStatisticFilter;
import userapp.AdsConfig;
import userapp.UserAppHelper;
import payapi.IPayExperience;
import config.ConfigParams;
import netgroup.NetGroupManager;
import crypto.ByteCipher;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.toolbox.Volley;
import com.common.common.AppType;
import com.common.common.Channel;
import com.common.common.CommonEventReporter;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;
import com.common.pay.PayManagerCom;
import com.common.pay.PayNewOrderOut;
import com.common.pay.PayOrderRequest;
import com.common.pay.PayQryFixOrderOut;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.bean.PayNewOrderOutV3;
import com.common.pay.bean.PayOrderInfoListOutV3;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The only shared state is the static flag. Every call builds new maps and Gson instances, so one
 * instance can serve any number of calls.
 */
public class PayOrderModule implements IPayExperience {
    /**
     * Name of the local ads constant whose value becomes the default passed to ObjectToIntDef.
     * Reading that constant itself defaults to 0, which keeps the lightweight flow off.
     */
    private static String removeOrderKey = "enableRemoveNewOrder";//轻量化验单在线参数不配表默认关闭
    /**
     * Evaluated once, when the class loads. Only an int value of exactly 1 turns the lightweight
     * flow on, and any other value keeps the pre-order flow. Because nothing in this class
     * reassigns it, a later change to the online parameter is not seen during the same process.
     */
    public static boolean enableRemoveNewOrder = 1 == ObjectConverter.ObjectToIntDef(CommonEventReporter.getOnlineConfigParams("enable_remove_new_order"), AdsConfig.getAdsContantValueInt(removeOrderKey, 0));


    /**
     * Serializes one map for the pre-order request. It holds the platform key, the caller's key
     * (ext2 from newOrder), a JSON string describing the current game and mode, and the caller's
     * ext (bizInfo from newOrder).
     */
    private static String buildExtParams(String key, String ext) {
        Map<String, Object> map = new HashMap<>();
        map.put("", PayManagerCom.getPlatKeyStatic());
        map.put("", key);
        Map<String, Object> gameMap = new HashMap<>();
        // Each name falls back to an empty string when it is null or empty, so the nested JSON
        // never carries null for the three name fields. modelLevel is taken as is.
        gameMap.put("mainGameName", TextUtils.isEmpty(GameStatisticFilter.getInstance().getMainGameName()) ? "" : GameStatisticFilter.getInstance().getMainGameName());
        gameMap.put("gameName", TextUtils.isEmpty(GameStatisticFilter.getInstance().getGameName()) ? "" : GameStatisticFilter.getInstance().getGameName());
        gameMap.put("modelName", TextUtils.isEmpty(GameStatisticFilter.getInstance().getModeName()) ? "" : GameStatisticFilter.getInstance().getModeName());
        gameMap.put("modelLevel", GameStatisticFilter.getInstance().getModeLevel());
        // The game map is serialized on its own, so it travels as a JSON string inside the outer
        // JSON, not as a nested object.
        map.put("", new Gson().toJson(gameMap));
        try {
            map.put("", ext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Gson().toJson(map);
    }

    /**
     * 拿到内部封装的info
     */
    private Map<String, String> loadExtInfo(String prodId) {
        // Returns the per-product info stored under the pay_module_ext_info tag and keyed by
        // prodId, when such an entry exists and parses as JSON. Otherwise it falls through to a
        // map whose only entry is businessInfo, read from pay_module_strong_net_biz_info (an empty
        // string if unset). Example: an empty prodId, or a stored value that is not JSON, both
        // yield that default map.
        Map data;
        if (!TextUtils.isEmpty(prodId)) {
            String infoSting = SharedPreferencesUtil.getInstance().getStringWithTag("pay_module_ext_info", prodId, "");
            if (!TextUtils.isEmpty(infoSting)) {
                try {
                    // A parse failure is only printed. Control then continues to the default map
                    // below instead of returning null.
                    data = new Gson().fromJson(infoSting, Map.class);
                    return data;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        String strongNet = SharedPreferencesUtil.getInstance().getString("pay_module_strong_net_biz_info", "");
        Map<String, String> defaultMap = new HashMap<>();
        defaultMap.put("businessInfo", strongNet);
        data = defaultMap;
        return data;
    }

    /**
     * Builds the same kind of JSON as buildExtParams, but takes ext and businessInfo from
     * loadExtInfo for the given product instead of from the caller. Missing values become empty
     * strings, so the JSON never holds null for them.
     */
    private String buildBusinessInfo(String prodId) {
        Map<String, String> infoMap = loadExtInfo(prodId);
        String ext = infoMap.get("");
        String businessInfo = infoMap.get("businessInfo");

        if (TextUtils.isEmpty(ext)) {
            ext = "";
        }

        if (TextUtils.isEmpty(businessInfo)) {
            businessInfo = "";
        }

        Map<String, Object> extParams = new HashMap<>();
        extParams.put("", PayManagerCom.getPlatKeyStatic());
        extParams.put("", ext);
        Map<String, Object> gameMap = new HashMap<>();
        gameMap.put("mainGameName", TextUtils.isEmpty(GameStatisticFilter.getInstance().getMainGameName()) ? "" : GameStatisticFilter.getInstance().getMainGameName());
        gameMap.put("gameName", TextUtils.isEmpty(GameStatisticFilter.getInstance().getGameName()) ? "" : GameStatisticFilter.getInstance().getGameName());
        gameMap.put("modelName", TextUtils.isEmpty(GameStatisticFilter.getInstance().getModeName()) ? "" : GameStatisticFilter.getInstance().getModeName());
        gameMap.put("modelLevel", GameStatisticFilter.getInstance().getModeLevel());
        extParams.put("", new Gson().toJson(gameMap));
        extParams.put("", businessInfo);
        return new Gson().toJson(extParams);
    }

    /**
     * Device description sent as userInfo: model, Android id, SDK level as a string, locale
     * language, GAID and OAID. The idfa field is always sent empty.
     */
    private static String buildUserInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("model", UserAppHelper.getMode());
        params.put("", "1");
        params.put("androidId", UserAppHelper.getAndroidId());
        params.put("idfa", "");
        params.put("", String.valueOf(Build.VERSION.SDK_INT));
        params.put("lang", LocaleUtils.getInstance().getLocaleLanguageString(UserAppHelper.curApp()));
        params.put("gaid", AdIdHelper.getIntance().getGAID());
        params.put("oaid", DevicesUtils.getOAID());
        return new Gson().toJson(params);
    }


    /**
     * Creates the client-side order number for the lightweight flow. It reads the date and time
     * fields of the current moment and adds two independent SecureRandom values, each in 0..9999.
     * Formatting uses Locale.ENGLISH, so the result does not depend on the device locale.
     */
    public static String genOrderNo() {
        String orderno;
        Calendar calendar = Calendar.getInstance();
        long timeMillis = ConfigParams.getDynamicServerTime();
        // A server time of zero leaves the Calendar at the device's current time. Any other value
        // replaces it.
        if (0 != timeMillis) {
            calendar.setTimeInMillis(timeMillis);
        }

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March reads 2 and is sent as 3.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int millis = calendar.get(Calendar.MILLISECOND);
        Random random1 = new SecureRandom();
        int ran1 = random1.nextInt(10000);
        int ran2 = random1.nextInt(10000);
        orderno = String.format(Locale.ENGLISH, "", year, month, day, hour, minute, second, millis, ran1, ran2);
        return orderno;
    }

    /**
     * The sign is the MD5 hex digest of the order number's bytes in the default charset. It is
     * deterministic: the same order number always gives the same sign.
     */
    public static String genOrderSign(String orderno) {
        return DigestUtil.md5DigestAsHex(orderno.getBytes());
    }

    /**
     * Channel and attribution JSON used by newOrder, upPayStatus and the lightweight verifyOrder.
     * It carries the game id, app version name, install version, cached channel values from
     * ChannelManager, the AppsFlyer id, the ad config app id and the app channel.
     */
    private static String buildChannelInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("gameId", PayManager.getGameId());
        params.put("", UserAppHelper.getVersionName(UserAppHelper.curApp()));
        params.put("", CommonEventReporter.getInstallVersion(UserAppHelper.curApp()));
        params.put("", ChannelManager.instance().getCachedCHNL_FLAG());
        params.put("chnlCountry", ChannelManager.instance().getCachedCHNL_COUNTRY());
        params.put("", ChannelManager.instance().getCachedCHNL_AB());
        params.put("", ChannelManager.instance().getCachedCHNL_AZB());
        params.put("afid", AppSettings.getAppsflyerId(UserAppHelper.curApp()));
        params.put("adid", AdzConfig.getAdzConfigAppId());
        params.put("", UserAppHelper.getAppChannel());
        return new Gson().toJson(params);
    }

    /**
     * Maps a store result code to the server's pay status: "0" becomes 0, "1" becomes 20, "2"
     * becomes 10. Any other string, including null, stays 0.
     */
    private static int mapPayStatusCode(String payCode) {
        int payStatusCode = 0;
        if (TextUtils.equals("0", payCode)) {
            payStatusCode = 0;
        } else if (TextUtils.equals("1", payCode)) {
            payStatusCode = 20;
        } else if (TextUtils.equals("2", payCode)) {
            payStatusCode = 10;
        }
        return payStatusCode;
    }

    /**
     * Store-specific proof, chosen by the pay channel configured for productId. Google sends the
     * credential and the net group, Amazon the user id plus the credential as receiptId, Huawei
     * the credential plus an app id from the pay constants, and Xiaomi only the user id. Any other
     * channel, or a null channel, yields an empty JSON object "{}".
     */
    private static String buildThirdInfo(String productId, String credential, String userId) {
        Map<String, Object> params = new HashMap<>();
        String payChannel = PayManagerCom.getInstance().getPayChannel(productId);
        if (TextUtils.equals(Channel.GOOGLE.getChannel(), payChannel)) {
            params.put("credentials", credential);
            params.put("group", NetGroupManager.getInstance().getNetGroup());
        } else if (TextUtils.equals(Channel.AMAZON.getChannel(), payChannel)) {
            params.put("userId", userId);
            params.put("receiptId", credential);
        } else if (TextUtils.equals(Channel.HUAWEI.getChannel(), payChannel)) {
            params.put("credentials", credential);
            params.put("appId", AdsConfig.getPayConstantValueString("",
                    "", ""));
        } else if (TextUtils.equals(Channel.XIAOMI.getChannel(), payChannel)) {
            params.put("uid", userId);
        }

        return new Gson().toJson(params);
    }

    /**
     * Maps the local product type to the server's code: 1 becomes 20, 2 becomes 10, 3 becomes 30.
     * Any other value, such as 0 or 4, also becomes 20.
     */
    private static int mapProductType(int type) {
        int productType = 20;
        if (type == 1) {
            productType = 20;
        } else if (type == 2) {
            productType = 10;
        } else if (type == 3) {
            productType = 30;
        }
        return productType;
    }

    /**
     * The lightweight path needs two things: the most recent Volley request succeeded, and the
     * online flag is on. It then creates the order number and sign locally and calls onSuccess
     * synchronously with a PayNewOrderOut, with no network call. Otherwise a preOrder request is
     * posted with PayNewOrderOutV3 as the response type, and callback gets the outcome later.
     */
    @Override
    public void newOrder(final Context context, String prodId, String prodName, String prodBody, float totalPrice, String chnl, String ext2, String bizInfo, final ResultCallback callback) {
        com.android.volley.RequestStatusRecord.RecentStatus info = Volley.getRecentRequestInfo();//拿到最近一次请求网络的数据
        if (info != null && info.getRequestSuccess() && enableRemoveNewOrder) {  //最近一次请求的网络是否成功且线上配置轻量化验单开关
            PayLog.LogD("PayModule-IPayExperience", "最近一次请求的网络质量状态良好_在线参数配置:" + enableRemoveNewOrder + "命中验单轻量化");
            // Pay type 2 marks the lightweight flow; the pre-order branch below sets 1 instead.
            PayManager.setPayType(2);
            PayNewOrderOut orderOut = new PayNewOrderOut();
            String orderno = genOrderNo();
            String ordersign = genOrderSign(orderno);
            orderOut.setOrderNo(orderno);
            orderOut.setOrderSign(ordersign);
            // A null callback is allowed here; the generated order number is then simply
            // discarded.
            if (null != callback) {
                callback.onSuccess(orderOut);
            }
        } else {//最近一次请求的网络质量状态不佳
            PayLog.LogD("PayModule-IPayExperience", "最近一次请求的网络质量状态不佳_在线参数配置:" + enableRemoveNewOrder + "");
            PayManager.setPayType(1);
            Map<String, Object> params = new HashMap<>();
            // amount is sent as the float totalPrice, unchanged.
            params.put("amount", totalPrice);
            params.put("", "3.0");
            params.put("", buildChannelInfo());
            params.put("currency", "");
            // SDK builds identify the app by its app id, other builds by the Umeng app key. Either
            // value is stored under a key name returned by ByteCipher.decrypt, and every request
            // map built in this class repeats this choice.
            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                params.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}), AppSettings.getAppId(UserAppHelper.curApp()));
            } else {
                params.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}), UserAppHelper.getUmengAppKey());
            }
            params.put("deviceId", UserAppHelper.getDeviceId(false));
            params.put("", buildExtParams(ext2, bizInfo));
            params.put("", chnl);
            params.put("pkg", UserAppHelper.curApp().getPackageName());
            params.put("prodId", prodId);
            params.put("prodName", prodName);
            params.put("prodNum", "1");
            params.put("regionCode", DevicesUtils.getOsCountryCode(UserAppHelper.curApp()));
            params.put("userId", PayManager.getUserId(context));
            // The user id is resolved from the caller's context. The lightweight verifyOrder
            // instead passes the current application.
            params.put("userInfo", buildUserInfo());
            PayLog.LogD("PayModule-PayManagerCom", "newOrder params : " + params);
            NetRequest.postEcode(params, PayManager.getPayHostBasedOnConfig(), "/PayServer/api/v3/order/preOrder", new TypeToken<PayNewOrderOutV3>() {
            }.getType(), "3.0", "", callback);
        }
    }

    @Override
    public void queryFixOrder(Context context, ResultCallback<PayQryFixOrderOut> callback) {
        // Delegates to a new PayRemoteService on each call; this class adds no parameters of its
        // own.
        new app.pay.PayRemoteService().queryFixOrder(context, callback);
    }


    @Override
    public void queryPendingOrder(Context context, ResultCallback<PayQryPendingOrderOutV3> callback) {
        // Lists the orders still pending for this app, device and user. Unlike newOrder, it takes
        // the device id from DevicesUtils rather than UserAppHelper.
        PayLog.LogD("PayModule-PayManagerCom", "COMPayUtil---queryPendingOrder");
        Map<String, Object> params = new HashMap<>();
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            params.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}), AppSettings.getAppId(UserAppHelper.curApp()));
        } else {
            params.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}), UserAppHelper.getUmengAppKey());
        }
        params.put("deviceId", DevicesUtils.getDeviceId(false));
        params.put("userId", PayManager.getUserId(context));
        PayLog.LogD("PayModule-PayManagerCom", "queryPendingOrder params = " + params);
        NetRequest.postEcode(params, PayManager.getPayHostBasedOnConfig(), "/PayServer/api/v3/order/list/pending", new TypeToken<PayQryPendingOrderOutV3>() {
        }.getType(), "3.0", "", callback);
    }

    @Override
    public void queryRefundProduct(Context context, ResultCallback<PayQryRefundProductOut> callback) {
        new app.pay.PayRemoteService().queryRefundProduct(context, callback);
    }

    @Override
    public void qryPayStatus(String prodId, int downCount, ResultCallback callback) {
        PayLog.LogD("PayModule-PayManagerCom", "COMPayUtil---qryPayStatus");
        // An empty prodId fails at once through callback with PARAM_ERR, so callback must be
        // non-null for this case.
        if (TextUtils.isEmpty(prodId)) {
            ErrorCode errorCode = ErrorCode.PARAM_ERR;
            callback.onFailed(errorCode.code, errorCode.msg);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            params.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}), AppSettings.getAppId(UserAppHelper.curApp()));
        } else {
            params.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}), UserAppHelper.getUmengAppKey());
        }
        params.put("", PayManagerCom.getInstance().getPayChannel(""));
        params.put("pkg", UserAppHelper.curApp().getPackageName());
        String[] prodIds = new String[]{};
        if (!TextUtils.isEmpty(prodId)) {
            // prodId holds comma-separated order numbers. Example: "A1,B2" becomes ["A1","B2"],
            // and that array is sent as orderNos.
            prodIds = prodId.split(",");
        }
        params.put("orderNos", prodIds);
        PayLog.LogD("PayModule-PayManagerCom", "qryPayStatus params = " + params + "," + "retryCount " + downCount);
        // A positive downCount, which the log line above labels retryCount, routes through
        // DelayedHttpClient.postDelayQuery. Zero or a negative value sends one immediate JSON
        // request instead. Both use PayOrderInfoListOutV3 as the response type.
        if (downCount > 0) {
            DelayedHttpClient.getInstance().postDelayQuery(params, PayManager.getPayHostBasedOnConfig(), "/PayServer/api/v3/order/list/queryOrderInfoListByOrderNos", new TypeToken<PayOrderInfoListOutV3>() {
            }.getType(), "3.0", "apiver", downCount, callback);
        } else {
            NetRequest.postJsonEcode(params, PayManager.getPayHostBasedOnConfig(), "/PayServer/api/v3/order/list/queryOrderInfoListByOrderNos", new TypeToken<PayOrderInfoListOutV3>() {
            }.getType(), callback);
        }

    }

    /**
     * Uploads the store payment outcome to payResult. payCode is mapped by mapPayStatusCode.
     * orderType is parsed as an int with default 1 and then mapped by mapProductType, so an
     * unparsable orderType is sent as product type 20.
     */
    @Override
    public void upPayStatus(String orderNo, String chnl, String payCode, String platOrderNo, int resCode, String statusMsg, String receipt, float amount, String currency, String orderType, int prodNum, final ResultCallback<NetResultBean> callback) {
        PayLog.LogD("PayModule-PayManagerCom", "COMPayUtil---upResendResult");
        final Map<String, Object> params = new HashMap<>();
        params.put("amount", amount);
        params.put("", "3.0");
        params.put("currency", currency);
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            params.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}), AppSettings.getAppId(UserAppHelper.curApp()));
        } else {
            params.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}), UserAppHelper.getUmengAppKey());
        }
        params.put("orderNo", orderNo);
        params.put("payStatus", mapPayStatusCode(payCode));
        params.put("prodNum", prodNum);
        params.put("prodType", mapProductType(ObjectConverter.ObjectToIntDef(orderType, 1)));
        params.put("", buildChannelInfo());
        params.put("userInfo", buildUserInfo());
        // A resCode of -1 leaves failCode out of the request, while failResult is always put, even
        // when statusMsg is null.
        if (resCode != -1) {
            params.put("failCode", resCode);
        }
        params.put("failResult", statusMsg);
        PayLog.LogD("PayModule-PayManagerCom", "upSendStatus params = " + params);
        ((Activity) UserAppHelper.getInstance().getMainAct()).runOnUiThread(new Runnable() {
            public void run() {
                //retryCount  use default config
                DelayedHttpClient.getInstance().postDelay(params, PayManager.getPayHostBasedOnConfig(), "/PayServer/api/v3/order/payResult", new TypeToken<NetResultBean>() {
                }.getType(), "3.0", "", 10, callback);
            }
        });

    }

    @Override
    public void upyRefundProductResult(String orderNo, ResultCallback<NetResultBean> callback) {
        PayLog.LogD("PayModule-PayManagerCom", "COMPayUtil---upyRefundProductResult");
        // A refund acknowledgement reuses updateShipStatus with the fixed ship status 12.
        updateShipStatus(orderNo, 12, callback);
    }

    @Override
    public void upResendResult(String orderNo, String payStatus, String result, final ResultCallback<NetResultBean> callback) {
        // payStatus is parsed as an int and sent as shipStatus; an unparsable value becomes 10.
        // result is not part of the request.
        updateShipStatus(orderNo, ObjectConverter.ObjectToIntDef(payStatus, 10), callback);
    }

    @Override
    public void upSendStatus(String orderNo, String status, String platOrderNo, String resMsg, String receipt, final ResultCallback<NetResultBean> callback) {
        PayLog.LogD("PayModule-PayManagerCom", "COMPayUtil---upSendStatus");
        // status is parsed the same way as in upResendResult, with default 10. Only orderNo and
        // the parsed status reach the request.
        updateShipStatus(orderNo, ObjectConverter.ObjectToIntDef(status, 10), callback);
    }


    /**
     * Shared sender for the three status uploads. It sends only the app identity, device id, order
     * number and shipStatus, and passes the server's answer to callback as a NetResultBean.
     */
    private void updateShipStatus(final String orderNo, final int shipStatus, final ResultCallback<NetResultBean> callback) {
        PayLog.LogD("PayModule-PayManagerCom", "COMPayUtil---updateShipStatus");
        Map<String, Object> params = new HashMap<>();
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            params.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}), AppSettings.getAppId(UserAppHelper.curApp()));
        } else {
            params.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}), UserAppHelper.getUmengAppKey());
        }
        params.put("deviceId", DevicesUtils.getDeviceId(false));
        params.put("orderNo", orderNo);
        params.put("shipStatus", shipStatus);
        PayLog.LogD("PayModule-PayManagerCom", "updateShipStatus params = " + params);
        NetRequest.postEcode(params, PayManager.getPayHostBasedOnConfig(), "/PayServer/api/v3/order/updateShipStatus", new TypeToken<NetResultBean>() {
        }.getType(), "3.0", "", callback);
    }

    /**
     * Arguments are used by position rather than by name. length is the product id for the price,
     * channel, name and third-info lookups. prodId is sent as both orderNo and linkedOrderNo,
     * success is mapped as the product type, cid is prodNum, orderId is the store credential and
     * duration the store user id. Unlike newOrder, the path is chosen by the online flag alone,
     * not by network state.
     */
    @Override
    public void verifyOrder(String goodsId, String prodId, String gpOrderNo, String length, int success, String orderId, int cid, String duration, final OrderCallback<PayVerifyOrderNoResponse> callback) {
        // The lightweight path sends one purchaseOrder request with the full order data. payStatus
        // is fixed at 20, which is what mapPayStatusCode gives for code "1".
        if (enableRemoveNewOrder) {
            PayManager.setPayType(2);
            Map<String, Object> params = new HashMap<>();
            params.put("", "3.0");
            params.put("prodId", length);
            params.put("currency", "");
            params.put("prodNum", cid);
            params.put("prodType", mapProductType(success));
            params.put("payStatus", 20);
            params.put("orderNo", prodId);
            params.put("linkedOrderNo", prodId);
            params.put("thirdOrderNo", gpOrderNo);
            params.put("pkg", UserAppHelper.curApp().getPackageName());
            params.put("deviceId", UserAppHelper.getDeviceId(false));
            params.put("userId", PayManager.getUserId(UserAppHelper.curApp()));
            params.put("amount", PayManagerCom.getInstance().getProductPrice(length));
            params.put("", PayManagerCom.getInstance().getPayChannel(length));
            params.put("prodName", PayManagerCom.getInstance().getProductName(length));
            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                params.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}), AppSettings.getAppId(UserAppHelper.curApp()));
            } else {
                params.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}), UserAppHelper.getUmengAppKey());
            }
            params.put("", buildChannelInfo());
            params.put("userInfo", buildUserInfo());
            // Business info is looked up with prodId, the same value sent here as the order
            // number.
            params.put("", buildBusinessInfo(prodId));
            params.put("thirdInfo", buildThirdInfo(length, orderId, duration));
            PayLog.LogD("PayModule-IPayExperience", "verifyOrder params = " + params);
            // Both outcomes are passed on unchanged; the wrapper only adds logging and a null
            // check on callback.
            new PayOrderRequest().request(PayManager.getPayHostBasedOnConfig(), "/PayServer/api/v3/order/purchaseOrder", params, new OrderCallback<PayVerifyOrderNoResponse>() {

                @Override
                public void onOrderFailed(String s, String s1) {
                    PayLog.LogD("PayModule-IPayExperience", "verifyOrder onOrderFailed--- code = " + s + ", errorMsg = " + s1);
                    if (null != callback) {
                        callback.onOrderFailed(s, s1);
                    }
                }

                @Override
                public void onOrderSuccess(PayVerifyOrderNoResponse payVerifyOrderNoResponse) {
                    PayLog.LogD("PayModule-IPayExperience", "verifyOrder onOrderSuccess--- code = " + payVerifyOrderNoResponse.getCode() + ", msg = " + payVerifyOrderNoResponse.getMsg());
                    if (null != callback) {
                        callback.onOrderSuccess(payVerifyOrderNoResponse);
                    }
                }
            });
        } else {
            // The pre-order path sends a smaller set: identity, order numbers, product, channel,
            // store proof and third-party order number. The product id goes under productId
            // instead of prodId, and no channel, user or business info is sent.
            PayManager.setPayType(1);
            Map<String, Object> params = new HashMap<>();
            params.put("amount", PayManagerCom.getInstance().getProductPrice(length));
            params.put("", "3.0");
            params.put("currency", "");
            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                params.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}), AppSettings.getAppId(UserAppHelper.curApp()));
            } else {
                params.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}), UserAppHelper.getUmengAppKey());
            }
            params.put("linkedOrderNo", prodId);
            params.put("orderNo", prodId);
            params.put("", PayManagerCom.getInstance().getPayChannel(length));
            params.put("pkg", UserAppHelper.curApp().getPackageName());
            params.put("prodNum", cid);
            params.put("prodType", mapProductType(success));
            params.put("productId", length);
            params.put("thirdInfo", buildThirdInfo(length, orderId, duration));
            params.put("thirdOrderNo", gpOrderNo);
            PayLog.LogD("PayModule-PayManagerCom", "verifyOrder params = " + params);
            // Same forwarding as the lightweight branch, so callback sees one shape of result from
            // either path.
            new PayOrderRequest().request(PayManager.getPayHostBasedOnConfig(), "/PayServer/api/v3/order/verifyOrder", params, new OrderCallback<PayVerifyOrderNoResponse>() {
                public void onOrderFailed(String code, String msg) {
                    PayLog.LogD("PayModule-PayManagerCom", "verifyOrder onOrderFailed--- code = " + code + ", errorMsg = " + msg);
                    if (null != callback) {
                        callback.onOrderFailed(code, msg);
                    }
                }

                public void onOrderSuccess(PayVerifyOrderNoResponse payVerifyOrderNoResponse) {
                    PayLog.LogD("PayModule-PayManagerCom", "verifyOrder onOrderSuccess--- code = " + payVerifyOrderNoResponse.getCode() + ", msg = " + payVerifyOrderNoResponse.getMsg());
                    if (null != callback) {
                        callback.onOrderSuccess(payVerifyOrderNoResponse);
                    }
                }
            });

        }
    }

}
