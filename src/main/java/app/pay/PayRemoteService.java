/*
 * Implements IPayExperience against the pay server. Most methods fill a request bean or map with
 * app, device, channel and user data and post it to the host from
 * PayManager.getPayHostBasedOnConfig, using a fixed path and a Gson TypeToken so the reply is
 * parsed into the callback's type. In SDK apps the app id comes from AppSettings; other app types
 * use UserAppHelper's app key. Plain queries go straight through NetRequest. Result uploads and
 * order verification hop to the main activity's UI thread and post through DelayedHttpClient or
 * AuthPayClient. Pending-order queries are handed to PayOrderModule.
 */
package app.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.common.common.AppType;
import com.common.common.CommonEventReporter;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleUtils;
import com.common.pay.AuthPayClient;
import com.common.pay.NetResultBean;
import com.common.pay.PayManagerCom;
import com.common.pay.PayNewOrderIn;
import com.common.pay.PayNewOrderOut;
import com.common.pay.PayQryFixOrderOut;
import com.common.pay.PayQryStatusIn;
import com.common.pay.PayQryStatusOut;
import com.common.pay.PayQueryFixOrderIn;
import com.common.pay.PaySendResultIn;
import com.common.pay.PayUpResultIn;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.TestDeviceRequest;
import com.common.pay.UpPayResultIn;
import com.common.pay.VerifyOrderIn;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import payapi.IPayExperience;
import app.channel.AdIdHelper;
import app.channel.AdzConfig;
import app.channel.AesCipher;
import app.channel.AppSettings;
import app.channel.ChannelManager;
import app.channel.ComLogger;
import app.report.GameStatisticFilter;
import userapp.AdsConfig;
import userapp.UserAppHelper;
import netgroup.NetGroupManager;
import crypto.ByteCipher;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayRemoteService implements IPayExperience{

    /**
     * Reverses the input with AdzConfig.getReverseString, Base64-decodes it and reads the bytes as
     * UTF-8; any failure returns null instead of throwing, so callers must handle null.
     */
    public static String getBase64Decode(String bs) {
        try {
            byte[] bytes = AesCipher.base64Decode(AdzConfig.getReverseString(bs));
            String text = new String(bytes, "UTF-8");
            return text;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getTestBaseUrl(){
        String url = getBase64Decode("");
        // Logs the decoded test URL before returning it; a decode failure passes null on to the
        // caller.
        PayLog.LogD("PayModule-PayManagerCom", "COMPayUtil---getTestBaseUrl:"+url);
        return url;
    }

    /**
     * 上报测试设备
     */
    public static void reportTestDevice(ResultCallback<NetResultBean> l) {
        // Identifies this install (app id, device id, version, package, OAID) to the test-device
        // endpoint; the reply is parsed as PayQryStatusOut.
        TestDeviceRequest testDeviceIn = new TestDeviceRequest();
        // SDK builds take the app id from AppSettings, all other app types from UserAppHelper's
        // app key; the same choice recurs in most requests below.
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            testDeviceIn.setAppId(AppSettings.getAppId(UserAppHelper.curApp()));
        } else {
            testDeviceIn.setAppId(UserAppHelper.getUmengAppKey());
        }
        testDeviceIn.setDeviceId(UserAppHelper.getDeviceId(false));
        testDeviceIn.setAppVer(UserAppHelper.getVersionName(UserAppHelper.curApp()));
        testDeviceIn.setPkg(UserAppHelper.curApp().getPackageName());
        testDeviceIn.setOaid(DevicesUtils.getOAID());
        // Posts to the decoded test base URL with a path produced by ByteCipher, not to the pay
        // host used by the other requests.
        NetRequest.post(testDeviceIn, getTestBaseUrl(), ByteCipher.decrypt(new byte[]{}, new byte[]{}), new TypeToken<PayQryStatusOut>() {
        }.getType(), l);
    }

    /**
     * Creates an order on the server: fills a PayNewOrderIn with app, device, channel, ad-id and
     * user fields plus the product data given, adds URL-encoded bizInfo and game statistics, then
     * posts it through NetRequest.postEcode.
     */
    @Override
    public void newOrder(Context context, String prodId, String prodName, String prodBody, float amount, String channel, String ext2, String bizInfo, ResultCallback l) {
        PayNewOrderIn order = new PayNewOrderIn();
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            order.setAppId(AppSettings.getAppId(UserAppHelper.curApp()));
        } else {
            order.setAppId(UserAppHelper.getUmengAppKey());
        }
        // PayManager falls back to "0" for the game id and to an empty string for the user id, so
        // neither field is null.
        order.setGameId(PayManager.getGameId());
        order.setAppVer(UserAppHelper.getVersionName(UserAppHelper.curApp()));
        order.setPkg(UserAppHelper.curApp().getPackageName());
        order.setChnl(UserAppHelper.getAppChannel());
        order.setModel(UserAppHelper.getMode());
        order.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
        order.setDeviceId(UserAppHelper.getDeviceId(false));
        order.setUserId(PayManager.getUserId(context));
        order.setLang(LocaleUtils.getInstance().getLocaleLanguageString(UserAppHelper.curApp()));
        order.setProdId(prodId);
        order.setProdName(prodName);
        order.setBody(prodBody);
        order.setAmount(amount);
        order.setPayChnl(channel);
        order.setInstVer(CommonEventReporter.getInstallVersion(UserAppHelper.curApp()));
        order.setAndroidId(UserAppHelper.getAndroidId());
        // ext1 carries PayManagerCom's platform key, while ext2 is set exactly as the caller
        // passed it.
        order.setExt1(PayManagerCom.getPlatKeyStatic());
        order.setExt2(ext2);
        order.setChnlFlag(ChannelManager.instance().getCachedCHNL_FLAG());
        order.setChnlCountry(ChannelManager.instance().getCachedCHNL_COUNTRY());
        order.setChnlAb(ChannelManager.instance().getCachedCHNL_AB());
        order.setChnlAzb(ChannelManager.instance().getCachedCHNL_AZB());
        order.setGaid(AdIdHelper.getIntance().getGAID());
        order.setAfid(AppSettings.getAppsflyerId(context));
        order.setOaid(DevicesUtils.getOAID());
        order.setAdid(AdzConfig.getAdzConfigAppId());
        order.setChnl2Flag(ChannelManager.instance().getAppChannel2());

        PayLog.LogD("PayModule-PayManagerCom", "businessInfo : " + bizInfo);
        try {
            // bizInfo is URL-encoded before it is set; if encoding throws, for example on a null
            // bizInfo, the field stays unset and the order is still sent.
            bizInfo = URLEncoder.encode(bizInfo, "UTF-8");
            order.setBizInfo(bizInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // ext3 is a URL-encoded JSON object of the current game statistic names, with each
            // missing name sent as an empty string and modelLevel copied as returned; for example,
            // an unknown game name yields "gameName":"".
            Map<String, Object> map = new HashMap<>();
            map.put("mainGameName", TextUtils.isEmpty(GameStatisticFilter.getInstance().getMainGameName()) ? ""
                    : GameStatisticFilter.getInstance().getMainGameName());
            map.put("gameName", TextUtils.isEmpty(GameStatisticFilter.getInstance().getGameName()) ? ""
                    : GameStatisticFilter.getInstance().getGameName());
            map.put("modelName", !TextUtils.isEmpty(GameStatisticFilter.getInstance().getModeName()) ? GameStatisticFilter.getInstance().getModeName()
                    : "");
            map.put("modelLevel", GameStatisticFilter.getInstance().getModeLevel());

            String adInfo = new Gson().toJson(map);
            order.setExt3(URLEncoder.encode(adInfo, "UTF-8"));
        } catch (Exception e) {
            // A failure here only leaves ext3 unset; the order request still goes out.
            e.printStackTrace();
        }

        PayLog.LogD("PayModule-PayManagerCom", "newOrder params : " + order);

        // The host follows PayManager's flag at call time.
        String host = PayManager.getPayHostBasedOnConfig();
        String path = "/PayServer/pay/v2/newOrder.do";
        NetRequest.postEcode(order, host, path, new TypeToken<PayNewOrderOut>() {
        }.getType(), "2.2", "", l);

    }

    /**
     * Queries status for the given order numbers; here applicationId holds the app id or key and
     * appId holds the game id, unlike newOrder, where appId is the app key.
     */
    @Override
    public void qryPayStatus(String orderNos, int troubleLevel, ResultCallback l) {
        PayLog.LogD("PayModule-PayManagerCom", "COMPayUtil---qryPayStatus");
        PayQryStatusIn qryStatusIn = new PayQryStatusIn();
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            qryStatusIn.setApplicationId(AppSettings.getAppId(UserAppHelper.curApp()));
        } else {
            qryStatusIn.setApplicationId(UserAppHelper.getUmengAppKey());
        }
        qryStatusIn.setAppId(PayManager.getGameId());
        qryStatusIn.setOrderNos(orderNos);
        // 大于0时走延迟查询
        if (troubleLevel > 0) {
            // A positive troubleLevel routes the query through DelayedHttpClient.postDelayQuery
            // and passes troubleLevel along; zero or negative posts it at once via NetRequest. For
            // example, PayManager.qryPayStatus(orderNos, l) passes 0 and takes the immediate path.
            DelayedHttpClient.getInstance().postDelayQuery(qryStatusIn, PayManager.getPayHostBasedOnConfig(), "/PayServer/pay/qryOrderStatus.do",
                    new TypeToken<PayQryStatusOut>() {
                    }.getType(), "1.0", "pver", troubleLevel, l);
        } else {
            NetRequest.postEcode(qryStatusIn, PayManager.getPayHostBasedOnConfig(), "/PayServer/pay/qryOrderStatus.do", new TypeToken<PayQryStatusOut>() {
            }.getType(), l);
        }
    }

    /**
     * Asks for fixed orders for this install and user; the user id is empty when nobody is logged
     * in.
     */
    @Override
    public void queryFixOrder(Context context, ResultCallback<PayQryFixOrderOut> l) {
        PayLog.LogD("PayModule-PayManagerCom", "COMPayUtil---queryFixOrder");
        PayQueryFixOrderIn queryFixOrderIn = new PayQueryFixOrderIn();
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            queryFixOrderIn.setApplicationId(AppSettings.getAppId(UserAppHelper.curApp()));
        } else {
            queryFixOrderIn.setApplicationId(UserAppHelper.getUmengAppKey());
        }
        queryFixOrderIn.setAppId(PayManager.getGameId());
        queryFixOrderIn.setChnl(UserAppHelper.getAppChannel());
        queryFixOrderIn.setPkg(UserAppHelper.curApp().getPackageName());
        queryFixOrderIn.setAppVer(UserAppHelper.getVersionName(UserAppHelper.curApp()));
        queryFixOrderIn.setDeviceId(UserAppHelper.getDeviceId(false));
        queryFixOrderIn.setUserId(PayManager.getUserId(context));

        NetRequest.postEcode(queryFixOrderIn, PayManager.getPayHostBasedOnConfig(), "/PayServer/pay/qryFixOrder.do", new TypeToken<PayQryFixOrderOut>() {
        }.getType(), l);
    }

    @Override
    public void queryPendingOrder(Context context, ResultCallback<PayQryPendingOrderOutV3> l) {
        // Delegated to a new PayOrderModule on each call; no request is built here for pending
        // orders.
        new app.pay2.PayOrderModule().queryPendingOrder(context, l);
    }

    @Override
    public void queryRefundProduct(Context context, ResultCallback<PayQryRefundProductOut> l) {
        ComLogger.LogD("PayModule-PayManagerCom", "COMPayUtil---queryRefundProduct");

        // Sent as a GET with a flat string map instead of a bean; the app id sits under a key
        // produced by ByteCipher, and its value follows the same SDK rule as the other requests.
        Map<String,String> params = new HashMap<String,String>();
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            params.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}), AppSettings.getAppId(UserAppHelper.curApp()));
        } else {
            params.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}), UserAppHelper.getUmengAppKey());
        }
        params.put("deviceId", UserAppHelper.getDeviceId(false));

        NetRequest.getEcode(params, PayManager.getPayHostBasedOnConfig(), "/PayServer/refund/orderList", new TypeToken<PayQryRefundProductOut>() {
        }.getType(), l);
    }

    /**
     * Uploads a local payment result; the bean is final because the UI-thread Runnable reads it
     * later.
     */
    @Override
    public void upPayStatus(final String orderNo, String payChnl, final String payStatus, final String platOrderNo, int resCode, final String resMsg, final String receipt, float amount, String curr, String orderType, int prodNum, final ResultCallback<NetResultBean> l) {
        PayLog.LogD("PayModule-PayManagerCom", "COMPayUtil---upPayStatus");
        final PayUpResultIn upResultIn = new PayUpResultIn();
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            upResultIn.setAppId(AppSettings.getAppId(UserAppHelper.curApp()));
        } else {
            upResultIn.setAppId(UserAppHelper.getUmengAppKey());
        }
        upResultIn.setOrderNo(orderNo);
        upResultIn.setPayStatus(payStatus);
        // payDate is the device's current time in epoch milliseconds, sent as a string.
        upResultIn.setPayDate(System.currentTimeMillis() + "");
        upResultIn.setPlatOrderNo(platOrderNo);
        // -1 means no result code, so the field is left unset instead of being sent; for example,
        // resCode 0 is sent but -1 is not.
        if (resCode != -1) {
            upResultIn.setResCode(resCode);
        }
        upResultIn.setResMsg(resMsg);
        upResultIn.setReceipt(receipt);

        upResultIn.setAmount(amount);
        upResultIn.setCurrency(curr);
        upResultIn.setProdNum(prodNum);
        upResultIn.setOrderType(orderType);

        // 切换到主线程
        ((Activity) UserAppHelper.getInstance().getMainAct()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread of the activity returned by getMainAct; if that is null or
                // not an Activity, the cast or call throws and nothing is posted.
                DelayedHttpClient.getInstance().postDelay(upResultIn, PayManager.getPayHostBasedOnConfig(), "/PayServer/pay/upPayResultNew.do", new TypeToken<NetResultBean>() {
                }.getType(), "2.1", "pver", 10, l);
            }
        });
    }

    /**
     * Reports the outcome of a reward resend: payStatus becomes the request's result and the
     * result text becomes failMsg; sent immediately via NetRequest.
     */
    @Override
    public void upResendResult(String orderNo, String payStatus, String result, ResultCallback<NetResultBean> l) {
        PayLog.LogD("PayModule-PayManagerCom", "COMPayUtil---upResendResult");
        UpPayResultIn upResultIn = new UpPayResultIn();
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            upResultIn.setApplicationId(AppSettings.getAppId(UserAppHelper.curApp()));
        } else {
            upResultIn.setApplicationId(UserAppHelper.getUmengAppKey());
        }
        upResultIn.setAppId(PayManager.getGameId());
        upResultIn.setOrderNo(orderNo);
        upResultIn.setResult(payStatus);
        upResultIn.setFailMsg(result);

        NetRequest.postEcode(upResultIn, PayManager.getPayHostBasedOnConfig(), "/PayServer/pay/upResendResult.do", new TypeToken<NetResultBean>() {
        }.getType(), l);
    }

    /**
     * Reports reward delivery for an order, with finishDate set to the current epoch milliseconds;
     * it is sent like upPayStatus, from the UI thread through DelayedHttpClient.
     */
    @Override
    public void upSendStatus(final String orderNo, String status, final String platOrderNo, final String resMsg, final String receipt, final ResultCallback<NetResultBean> l) {
        PayLog.LogD("PayModule-PayManagerCom", "COMPayUtil---upSendStatus");
        final PaySendResultIn sendResultIn = new PaySendResultIn();
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            sendResultIn.setApplicationId(AppSettings.getAppId(UserAppHelper.curApp()));
        } else {
            sendResultIn.setApplicationId(UserAppHelper.getUmengAppKey());
        }
        sendResultIn.setAppId(PayManager.getGameId());
        sendResultIn.setOrderNo(orderNo);
        sendResultIn.setStatus(status);
        sendResultIn.setPlatOrderNo(platOrderNo);
        sendResultIn.setFinishDate(System.currentTimeMillis() + "");
        sendResultIn.setResMsg(resMsg);
        sendResultIn.setReceipt(receipt);

        // 切换到主线程
        ((Activity) UserAppHelper.getInstance().getMainAct()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DelayedHttpClient.getInstance().postDelay(sendResultIn, PayManager.getPayHostBasedOnConfig(), "/PayServer/pay/upSendResultNew.do", new TypeToken<NetResultBean>() {
                }.getType(), "2.1", "pver", 10, l);
            }
        });
    }

    /**
     * Marks a refund as finished by sending orderNo, the app id under a ByteCipher-produced key
     * and the device id as a JSON body via postJsonEcode.
     */
    @Override
    public void upyRefundProductResult(String orderNo, ResultCallback<NetResultBean> l) {
        ComLogger.LogD("PayModule-PayManagerCom", "COMPayUtil---upyRefundProductResult");
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("orderNo", orderNo);
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            params.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}), AppSettings.getAppId(UserAppHelper.curApp()));
        } else {
            params.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}), UserAppHelper.getUmengAppKey());
        }
        params.put("deviceId", UserAppHelper.getDeviceId(false));
        NetRequest.postJsonEcode(params, PayManager.getPayHostBasedOnConfig(), "/PayServer/refund/finish", new TypeToken<NetResultBean>() {
        }.getType(), l);
    }

    /**
     * Sends purchase credentials for server verification; the last string parameter is stored as
     * the request's user id, and PayManager.verifyOrder fills it with its userId.
     */
    @Override
    public void verifyOrder(String chnl, String orderNo, String platOrderNo, String prodId, int orderType, final String credentials, int quantity, String googleProductId, final OrderCallback<PayVerifyOrderNoResponse> l) {
        PayLog.LogD("PayModule-PayManagerCom", "COMPayUtil---verifyOrder");

        final VerifyOrderIn order = new VerifyOrderIn();
        order.setChnl(chnl);
        order.setOrderNo(orderNo);
        order.setPlatOrderNo(platOrderNo);
        order.setQuantity(quantity);
        order.setProductId(prodId);
        order.setOrderType(orderType);
        order.setCredentials(credentials);
        order.setPkgName(UserAppHelper.curApp().getPackageName());
        // group is the current net group from NetGroupManager.
        order.setGroup(NetGroupManager.getInstance().getNetGroup());
        order.setUserId(googleProductId);
        if (!TextUtils.isEmpty(chnl) && chnl.contains("")) {
            order.setClientId(AdsConfig.getPayConstantValueString(
                    "", "", ""));
        }
        PayLog.LogD("PayModule-PayManagerCom", "verifyOrder params : " + order);

        // 切换到主线程
        ((Activity) UserAppHelper.getInstance().getMainAct()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the same UI-thread hop as the upload methods but goes through
                // AuthPayClient, whose reply is typed as PayVerifyOrderNoResponse for the
                // OrderCallback.
                AuthPayClient.getInstance().postDelay(order, PayManager.getPayHostBasedOnConfig(), "/PayServer/payAuth/OrderToVerify", new TypeToken<PayVerifyOrderNoResponse>() {
                }.getType(), 10, l);
            }
        });
    }
}
