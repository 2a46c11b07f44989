/*
 * Connects the shared payment layer to Google Play billing through a PayHelper that init creates.
 * init casts the context to an Activity and builds the helper with a public key from the pay
 * config. buyProduct checks the product config and Play availability, then asks the helper whether
 * the product was already bought, and either replays that purchase or starts a new one. Purchase
 * results come back through the PayCallback: server successes are stored in the local pay database
 * and delivered once, and failures are reported unless the stored order has already settled.
 * Product lookups delegate to the helper and fall back to defaults before init.
 */
package com.common.ad;

import googlepay.GetCurrencyCallback;
import googlepay.CheckBuyCallback;
import googlepay.PayCallback;
import googlepay.PayHelper;

import userapp.AdsConfig;
import userapp.UserAppHelper;

import resources.ResourceUtils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.common.common.utils.SharedPreferencesUtil;
import com.common.pay.PayData;
import com.common.pay.PayManagerCom;
import com.common.pay.PaySqliteHelper;
import com.common.pay.PayStatisticUtil;
import com.common.pay.PayVerifyCallbacks;
import com.common.route.pay.callback.SubscriptionResultCallback;
import com.safedk.android.utils.Logger;

import app.channel.ToastUtil;
import app.pay.PayLog;
import app.pay.ResultHandler;

import crypto.ByteCipher;

import network.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Singleton payment manager; the inherited mContext must be an Activity, because init, payProduct,
 * buyProduct and getSubscriptionResult cast it.
 */
public class PayManager extends PayManagerCom {

    public static final String PLAY_STORE_SUBSCRIPTION_URL = "https://play.google.com/store/account/subscriptions";
    /**
     * Filled in manageSubscriptionStatic with the sku first and the app package name second.
     */
    public static final String PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL = "https://play.google.com/store/account/subscriptions?sku=%s&package=%s";
    /**
     * These messages are read from app resources once, when the class loads, so
     * UserAppHelper.curApp() must already return the application at that point.
     */
    public static final String PAY_FAILED_TIPS = ResourceUtils.getAndroidResourceString(UserAppHelper.curApp(), "google_pay_payment_failed");
    public static final String USER_CANCELED_TIPS = ResourceUtils.getAndroidResourceString(UserAppHelper.curApp(), "google_pay_user_canceled");
    public static final String INSTALL_GOOGLE_PLAY_TIPS = ResourceUtils.getAndroidResourceString(UserAppHelper.curApp(), "google_pay_install_google_play");
    public static final String NETWORK_ERROR_TIPS = ResourceUtils.getAndroidResourceString(UserAppHelper.curApp(), "google_pay_network_error");
    public static final String NO_RESTORABLE_TIPS = ResourceUtils.getAndroidResourceString(UserAppHelper.curApp(), "google_pay_no_restorable_purchases");

    private final String TAG = "PayModule-PayManagerGoogle";
    /**
     * volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile PayManager payManager;

    /**
     * Null until init runs; every method that uses it checks for null first and otherwise returns
     * a default or does nothing.
     */
    private PayHelper payHelper;
    public PayManager() {
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two racing threads from each creating one.
     */
    public static PayManager getInstance() {
        if(payManager == null) {
            synchronized(PayManager.class) {
                if(payManager == null) {
                    payManager = new PayManager();
                }
            }
        }
        return payManager;
    }

    /**
     * Builds a new helper on every call, so running init again replaces the previous helper and
     * its caches.
     */
    private void initGooglePlay(final Activity mContext) {
        payHelper = new PayHelper();
        // The public key given to initSDK is read from the pay constants config.
        payHelper.initSDK(mContext, AdsConfig.getPayConstantValueString("Base64EncodedPublicKey", "Base64EncodedPublicKey", "Base64EncodedPublicKey"), new PayCallback() {
            @Override
            public void doEvent(Map<String, String> map) {

            }

            // The runnable is the helper's completion step; it runs only once the order is known
            // to be delivered, either already or after platSucceed's verification succeeds.
            @Override
            public void doServerResult(boolean success, Map<String, String> map, final Runnable runnable) {
                log("doServerResult---success:" + success);
                for (Map.Entry<String, String> item : map.entrySet()) {
                    log(item.getKey() + ":" + item.getValue());
                }
                if (success) {
                    final String pOrderNo = map.get("platOrderNo");
                    final String orderNo = map.get("payOrderNo");
                    final String productId = map.get("productId");
                    final String token = map.get("token");
                    // Quantity defaults to 1 when the field is missing or empty; "3" gives 3,
                    // while non-numeric text throws NumberFormatException.
                    String QuantityString = map.get("quantity");
                    final int Quantity;
                    if(!TextUtils.isEmpty(QuantityString)){
                        Quantity = Integer.parseInt(QuantityString);
                    }else{
                        Quantity = 1;
                    }

                    final String orderSign = map.get("orderSign");
                    final String purchaseType = map.get("purchaseType");
                    log("platOrderNo:" + pOrderNo + ",OrderNo:" + orderNo + ",productId:" + productId + ",token:" + token + ",purchaseType:" + purchaseType);
                    // Results missing either the pay order number or the platform order number are
                    // dropped, and their runnable is never run.
                    if (orderNo == null || orderNo.equals("") || pOrderNo == null || pOrderNo.equals("")) {
                        return;
                    }
                    if (mContext != null) {
                        // The local record is looked up by payOrderNo, so a result that repeats
                        // for the same order finds the earlier entry and is not delivered twice.
                        List<PayData> list = PaySqliteHelper.getInstance(mContext).queryAll(orderNo);
                        if (list.size() > 0) {
                            if (list.get(0).serverStatus == 1) {
                                //已发货，直接回调
                                if (runnable != null) {
                                    runnable.run();
                                }
                            } else {
                                //还未发货，进行发货
                                platSucceed(orderNo, pOrderNo, productId, token, Quantity, purchaseType, new PayVerifyCallbacks.VerifyCallback() {
                                    @Override
                                    public void onVerifySucceed() {
                                        log("onVerifySucceed");
                                        if (runnable != null) {
                                            runnable.run();
                                        }
                                    }
                                });
                            }
                        } else {
                            //先存储订单号
                            PayData payData = new PayData();
                            payData.orderNum = orderNo;
                            payData.pltOrderNum = pOrderNo;
                            payData.orderSign = orderSign;
                            payData.productId = productId;
                            PaySqliteHelper.getInstance(mContext).insertPayData(payData);
                            platSucceed(orderNo, pOrderNo, productId, token, Quantity, purchaseType, new PayVerifyCallbacks.VerifyCallback() {
                                @Override
                                public void onVerifySucceed() {
                                    log("onVerifySucceed");
                                    if (runnable != null) {
                                        runnable.run();
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFail(final String orderNo, int errorCode, String toastMsg, String errorMsg) {
                // onFail ignores a failure with an empty order number; it only reports failures
                // that carry an order number.
                log("" + orderNo + ",toastMsg:" + toastMsg + ",errorMsg:" + errorMsg);
                if (!TextUtils.isEmpty(orderNo)) {
                    List<PayData> list = PaySqliteHelper.getInstance(mContext).queryAll(orderNo);
                    if (list.size() > 0) {
                        log("" + list.get(0).toString());
                        // A stored order with serverStatus 1 or 2, or status 2, is treated as
                        // settled: neither payFailed nor the helper's failed-order marking runs. A
                        // record with serverStatus 0 and status 0 is reported.
                        if (list.get(0).serverStatus != 1 && list.get(0).serverStatus != 2 && list.get(0).status != 2) {
                            payFailed(orderNo, list.get(0).productId, errorCode, toastMsg, errorMsg, true);
                            if (null != payHelper) {
                                payHelper.setFailedOrderStateMachine(orderNo);
                            }
                        }
                    } else {
                        // An order with no local record is still reported and marked as failed,
                        // with an empty product id.
                        payFailed(orderNo, "", errorCode, toastMsg, errorMsg, true);
                        if (null != payHelper) {
                            payHelper.setFailedOrderStateMachine(orderNo);
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts a new purchase; the currency from the helper is saved under the key that getCurrency
     * reads, and the final buy argument is true here, where the already-bought path passes false.
     */
    private void payProduct(final String productID, final String orderID, final String productName, final int productType
            , final float productPrice) {
        //开始支付
        if (payHelper != null) {
            payHelper.buy((Activity) mContext, productID, productName, productPrice, orderID, productType, new GetCurrencyCallback() {
                @Override
                public void onGetCurrency(String currency) {
                    SharedPreferencesUtil.getInstance().setString(ByteCipher.decrypt(new byte[]{}, new byte[]{}), currency);
                }
            }, true);
        }
    }

    // Logs the call, then starts the activity unless the intent is null.
    public static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    public void buyProduct(final String productID, final String orderID) {
        // The base class is called first, before any product checks.
        super.buyProduct(productID, orderID);
        log("" + productID + "" + orderID);
        final String productName = getProductName(productID);
        final int productType = getProductType(productID);
        final float productPrice = getProductPrice(productID);

        // An empty name means the helper knows no such product, or init has not run, so the order
        // fails with code 30001 before billing is touched.
        if (TextUtils.isEmpty(productName)) {
            payFailed(orderID, productID, 30001, "Warnings to buy goods not configured, platform group programmer to modify.", "Warnings to buy goods not configured, platform group programmer to modify.", true);
            return;
        }
        if (payHelper != null) {
            if (payHelper.isHaveGooglePlay(mContext)) {
                // The pay status is set to 1 before the helper checks for an earlier purchase.
                setPayStatus(1);
                payHelper.checkIsAlreadyBuy(productID, productType, new CheckBuyCallback() {
                    @Override
                    public void isAlreadyBuy(final PayGoogleBean cacheBean) {
                        log("已购买过非消耗品，直接返回支付成功，checkIsAlreadyBuy---isAlreadyBuy");
                        String proId = cacheBean.getProId();
                        //开始支付
                        if (payHelper != null) {
                            // Replays buy with the cached product id rather than the requested
                            // one.
                            payHelper.buy((Activity) mContext, proId, productName, productPrice, orderID, productType, new GetCurrencyCallback() {
                                @Override
                                public void onGetCurrency(String currency) {
                                    SharedPreferencesUtil.getInstance().setString(ByteCipher.decrypt(new byte[]{}, new byte[]{}), currency);
                                    // Success is reported from the cached platform order and
                                    // token, and only when the helper delivers a currency.
                                    platSucceedDirect(orderID, cacheBean.getPlatOrderNo(), cacheBean.getProId(), cacheBean.getGoogleToken(), null);
                                }
                            }, false);
                        }
                    }

                    @Override
                    public void allowBuy() {
                        log("checkIsAlreadyBuy---allowBuy");
                        payProduct(productID, orderID, productName, productType, productPrice);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        log("checkIsAlreadyBuy---onFail---code:" + code + ",msg:" + msg);
                        payFailed(orderID, productID, code, msg, msg, true);
                    }

                    @Override
                    public void onRetryPay() {
                        log("checkIsAlreadyBuy---onRetryPay");
                        // Re-enters buyProduct, so the base call, the config check and the Play
                        // check all run again.
                        buyProduct(productID, orderID);
                    }
                });
            } else {
                PayLog.LogE(TAG, "支付失败：当前手机未安装Google Play");
                // Code 20003 is reported when Google Play is not available on the device.
                payFailed(orderID, productID, 20003, INSTALL_GOOGLE_PLAY_TIPS, INSTALL_GOOGLE_PLAY_TIPS, true);
            }
        }
    }

    @Override
    public String getCurrency() {
        // Returns an empty string until a purchase has stored a currency.
        return SharedPreferencesUtil.getInstance().getString(ByteCipher.decrypt(new byte[]{}, new byte[]{}), "");
    }

    @Override
    public String getPayChannel(String orderNo) {
        return "google";
    }

    @Override
    public String getProductDesc(String productId) {
        return payHelper != null ? payHelper.getProductDesc(productId) : "";
    }

    @Override
    public String getProductInfo(String productId) {
        log("getProductInfo---sku:" + productId);
        return payHelper != null ? payHelper.getProductInfo(productId) : "";
    }

    @Override
    public String getProductName(String productId) {
        return payHelper != null ? payHelper.getProductName(productId) : "";
    }

    @Override
    public float getProductPrice(String productID) {
        return payHelper != null ? payHelper.getProductPrice(productID) : 0;
    }

    @Override
    public int getProductType(String productId) {
        // Product type defaults to 1 and price to 0 when the helper is not ready.
        return payHelper != null ? payHelper.getProductType(productId) : 1;
    }

    @Override
    public void getSubscriptionResult(final String productID, final String productName, final SubscriptionResultCallback subscriptionResultCallback) {
        // The query statistic is recorded before the context check, so it is counted even when no
        // query runs.
        PayStatisticUtil.querySubsEvent(productID);
        if (mContext != null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (payHelper != null) {
                        payHelper.getSubscriptionResult(productID, subscriptionResultCallback);
                    }
                }
            });
        }
    }

    @Override
    public void init(Context mContext) {
        super.init(mContext);
        // Both base init overloads run, because this one calls super.init and then the
        // two-argument form calls super.init again, with isTest true.
        init(mContext, true);
    }

    @Override
    public void init(Context mContext, boolean isTest) {
        super.init(mContext, isTest);
        log("init");
        // Throws ClassCastException if the context is not an Activity.
        initGooglePlay((Activity) mContext);
    }

    @Override
    public void initInApplication(Application app) {
        super.initInApplication(app);
    }

    /**
     * Scans every cached success list and compares each bean's pay order number with orderId; it
     * returns true on the first acknowledged match and false when there is none or no helper.
     */
    @Override
    public boolean isAcknowledged(String orderId) {
        if (null != payHelper) {
            Map<String, List<PayGoogleBean>> paySuccessCache = payHelper.getPaySuccessCache();
            for (String orderNo : paySuccessCache.keySet()) {
                List<PayGoogleBean> list = paySuccessCache.get(orderNo);
                if(list != null) {
                    int listSize = list.size();
                    for (int i = 0; i < listSize; i++) {
                        PayGoogleBean bean = list.get(i);
                        if (TextUtils.equals(bean.getPayOrderNo(), orderId)) {
                            if (bean.isAcknowledged()) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean isGetFailOrderByServer() {
        return false;
    }

    @Override
    public boolean isNeedRestore() {
        log("游戏调用：是否查询结束");
        // Reports false when the helper was never created.
        return payHelper != null ? payHelper.isNeedRestore() : false;
    }

    @Override
    public boolean isSupportPay() {
        return true;
    }

    @Override
    public void loadProductInfo(String skuStr) {
        super.loadProductInfo(skuStr);
        log("loadProductInfo---skus:" + skuStr);
        if (payHelper != null) {
            payHelper.loadProductInfo(skuStr);
        }
    }

    public void log(String logStr) {
        PayLog.LogD(TAG, logStr);
    }

    @Override
    public void manageSubscriptionStatic(String sku) {
        PayLog.LogD(TAG, "manageSubscriptionStatic---sku:" + sku);
        // The main activity is cast to Activity and used both to read the package name and to
        // start the intent.
        Activity activity = (Activity) UserAppHelper.getInstance().getMainAct();
        String subscriptionUrl;
        // Without a sku, open the general Play subscription management page.
        if (TextUtils.isEmpty(sku)) {
            subscriptionUrl = PLAY_STORE_SUBSCRIPTION_URL;
        } else {
            // With a sku, open the Play subscription page for this sku and package.
            subscriptionUrl = String.format(PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL, sku, activity.getApplicationContext().getPackageName());
        }

        // A VIEW intent on the URL lets the system choose the Play Store or a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(subscriptionUrl));
        PayManager.safedkStartActivity(activity,intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (payHelper != null) {
            payHelper.onResume();
        }
    }

    @Override
    public void refundProductSuccess(String refundId) {
        log("refundProductSuccess---orderNo:" + refundId);
        if (payHelper != null) {
            // Refund ids are passed to the helper as order numbers to clear their cached refund
            // data.
            payHelper.clearRefundData(refundId);
        }
    }

    @Override
    public String restoreProduct(String proId) {
        log("" + proId);
        // An empty network type is treated as offline, and restoreProduct then returns an empty
        // string without asking the helper.
        if (NetworkUtils.checkNetworkType(UserAppHelper.getInstance().getMainAct()).equals("")) {
            return "";
        }
        if (payHelper != null) {
            return payHelper.restoreProduct(proId);
        }
        return "";
    }

    @Override
    public void startRestore(ResultHandler<List<Map<String, String>>> restoreHandler) {
        // The base restore runs first, whatever the network state.
        super.startRestore(restoreHandler);
        log("startRestore");
        if (NetworkUtils.checkNetworkType(UserAppHelper.getInstance().getMainAct()).equals("")) {
            ToastUtil.getInstances().showToastInThread(UserAppHelper.getInstance().getMainAct(), NETWORK_ERROR_TIPS, false);
            // When offline, the handler gets an empty list right away, after the toast, so the
            // caller is not left waiting.
            restoreHandler.result(new ArrayList<Map<String, String>>());
            return;
        }
        if (payHelper != null) {
            payHelper.startRestore(restoreHandler);
        }
    }
}
