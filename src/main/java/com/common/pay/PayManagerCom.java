/*
 * Abstract base for pay channels that drives an order from creation to delivery. pay asks the pay
 * server for a new order, stores it through PaySqliteHelper, notifies CallbackBase and calls
 * buyProduct. The channel then reports back through platSucceed (verified by the server),
 * platSucceedDirect, or payFailed. Both success paths end in deliver, which skips orders whose
 * local row has status 1, tells the game and uploads the send status. Product and channel getters
 * return empty or zero defaults for subclasses to override.
 */
package com.common.pay;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.common.route.pay.callback.SubscriptionResultCallback;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import app.channel.ObjectConverter;
import app.channel.ToastUtil;
import app.dalranex.CallbackBase;
import app.pay.OrderCallback;
import app.pay.PayLog;
import app.pay.PayManager;
import app.pay.ResultCallback;
import app.pay.ResultHandler;
import userapp.UserAppHelper;

/**
 * 支付通道基类：下单、验单、本地订单状态与游戏回调
 */
public abstract class PayManagerCom {

    private static final String TAG = "PayModule-PayManagerCom";
    /**
     * Set by init. pay falls back to the current app when it is null, but payFailed, platSucceed
     * and deliver pass it straight to PaySqliteHelper.
     */
    protected Context mContext;
    private int payStatus = 0;

    /**
     * 当前的支付通道（Google Play）
     */
    public static PayManagerCom getInstance() {
        // Delegates to com.common.ad.PayManager, so the concrete channel is chosen there.
        return com.common.ad.PayManager.getInstance();
    }

    public static String getPlatKeyStatic() {
        // Passes an empty order number, so the key is not tied to any order.
        return getInstance().getPayChannel("");
    }

    private static void logCom(String msg) {
        PayLog.LogD(TAG, msg);
    }

    public void init(Context context) {
        mContext = context;
    }

    public void init(Context context, boolean isTest) {
        mContext = context;
    }

    public void initInApplication(Application app) {
        // Only prepares the PaySqliteHelper singleton with the application; mContext still comes
        // from init.
        PaySqliteHelper.getInstance(app);
    }

    public void setPayStatus(int status) {
        payStatus = status;
    }

    /**
     * 游戏发起购买：先向支付服务器下单，再调用通道支付
     */
    public void pay(final String productId) {
        logCom("pay---productId:" + productId);
        // Falls back to the current app so ordering works before init has set mContext.
        final Context context = mContext != null ? mContext : UserAppHelper.curApp();
        // Price and description are read once and captured, so the stored row matches what was
        // sent with the order.
        final float price = getProductPrice(productId);
        final String desc = getProductDesc(productId);
        PayManager.newOrder(context, productId, getProductName(productId), desc, price, getPayChannel(productId), "", new ResultCallback() {
            @Override
            public void onSuccess(Object out) {
                String orderNo = readOrderField(out, "orderNo");
                logCom("newOrder onSuccess---orderNo:" + orderNo);
                // A reply without an order number cannot be tracked. It fails with code -1 and an
                // empty order number, so payFailed updates no row and uploads nothing.
                if (TextUtils.isEmpty(orderNo)) {
                    payFailed("", productId, -1, "", "new order without orderNo", true);
                    return;
                }
                PayData payData = new PayData();
                payData.orderNum = orderNo;
                payData.productId = productId;
                payData.productPrice = price;
                payData.productDesc = desc == null ? "" : desc;
                payData.orderSign = readOrderField(out, "orderSign");
                // The row is written before buyProduct so that later callbacks for this order
                // number find it.
                PaySqliteHelper.getInstance(context).insertOrderSign(payData);
                CallbackBase.getInstance().startNewOrderCallback(orderNo);
                buyProduct(productId, orderNo);
            }

            @Override
            public void onFailed(String code, String msg) {
                logCom("newOrder onFailed---code:" + code + ",msg:" + msg);
                // A non-numeric code becomes -1; the server message is shown as a toast and also
                // passed as the error text.
                payFailed("", productId, ObjectConverter.ObjectToIntDef(code, -1), msg, msg, true);
            }
        });
    }

    /**
     * Converts the reply to a Gson tree and reads the field at the top level, or inside a nested
     * "data" object when it is not found there. For example, {"data":{"orderNo":"A1"}} yields
     * "A1". A null reply, a non-object reply, a missing field or a JSON null yields "".
     */
    private static String readOrderField(Object out, String name) {
        if (out == null) {
            return "";
        }
        JsonElement tree = new Gson().toJsonTree(out);
        if (!tree.isJsonObject()) {
            return "";
        }
        JsonObject json = tree.getAsJsonObject();
        if (!json.has(name) && json.has("data") && json.get("data").isJsonObject()) {
            json = json.getAsJsonObject("data");
        }
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    public void buyProduct(String productID, String orderID) {
        logCom("buyProduct---productId:" + productID + ",orderId:" + orderID);
    }

    /**
     * 支付失败：本地订单记为失败，通知游戏
     */
    public void payFailed(String orderNo, String productId, int code, String toastMsg, String errorMsg, boolean showTips) {
        logCom("payFailed---orderNo:" + orderNo + ",productId:" + productId + ",code:" + code + ",msg:" + errorMsg);
        setPayStatus(0);
        // An empty order number, as passed from the failure paths in pay, skips both the table
        // update and the status upload below.
        if (!TextUtils.isEmpty(orderNo)) {
            PaySqliteHelper.getInstance(mContext).modifyPayStatus(orderNo, PaySqliteHelper.PayStatus.PAYFAIL, errorMsg);
        }
        // The toast needs showTips, non-empty text and a context; the verification failure in
        // platSucceed passes "" and false, so it stays silent.
        if (showTips && !TextUtils.isEmpty(toastMsg) && mContext != null) {
            ToastUtil.getInstances().showToastInThread(mContext, toastMsg, false);
        }
        // The game is told of every failure, including those with an empty order number.
        CallbackBase.getInstance().payFailedCallback(orderNo, code, errorMsg);
        if (!TextUtils.isEmpty(orderNo)) {
            // Uploads status "2" with the amount and type looked up by productId and a count of 1;
            // the result is only logged.
            PayManager.upPayStatus(orderNo, getPayChannel(orderNo), "2", "", code, errorMsg, "", getProductPrice(productId),
                    getCurrency(), String.valueOf(getProductType(productId)), 1, logResult("upPayStatus"));
        }
    }

    /**
     * 通道支付成功：向支付服务器验单，通过后发货
     */
    public void platSucceed(final String orderNo, final String platOrderNo, final String productId, final String token,
                            final int quantity, String purchaseType, final PayVerifyCallbacks.VerifyCallback callback) {
        logCom("platSucceed---orderNo:" + orderNo + ",platOrderNo:" + platOrderNo + ",productId:" + productId);
        final PaySqliteHelper sqlite = PaySqliteHelper.getInstance(mContext);
        // Marks the row VERIFY, with the platform order number and quantity, before the network
        // call, so an interrupted verification leaves the row in that state.
        sqlite.modifyPayStatus(orderNo, PaySqliteHelper.PayStatus.VERIFY, "", platOrderNo, quantity);
        PayManager.verifyOrder(getPayChannel(orderNo), orderNo, platOrderNo, productId, getProductType(productId), token, quantity,
                PayManager.getUserId(UserAppHelper.curApp()), purchaseType, new OrderCallback<PayVerifyOrderNoResponse>() {
                    @Override
                    public void onOrderSuccess(PayVerifyOrderNoResponse response) {
                        String code = response == null ? "" : response.getCode();
                        // Both "0" and "0000" count as success. A null reply gives code "" and
                        // goes to onOrderFailed with an empty message.
                        if (!"0".equals(code) && !"0000".equals(code)) {
                            onOrderFailed(code, response == null ? "" : response.getMsg());
                            return;
                        }
                        logCom("verifyOrder success---orderNo:" + orderNo);
                        sqlite.modifyPayStatus(orderNo, PaySqliteHelper.PayStatus.PAYSUCCESS, "", platOrderNo, quantity);
                        if (callback != null) {
                            // The verify callback fires before deliver moves the row from
                            // PAYSUCCESS to PAYOVER.
                            callback.onVerifySucceed();
                        }
                        deliver(orderNo, platOrderNo, productId, token, quantity);
                    }

                    @Override
                    public void onOrderFailed(String code, String msg) {
                        logCom("verifyOrder failed---orderNo:" + orderNo + ",code:" + code + ",msg:" + msg);
                        payFailed(orderNo, productId, ObjectConverter.ObjectToIntDef(code, -1), "", msg, false);
                    }
                });
    }

    /**
     * 已拥有的商品（此前已验单），直接发货
     */
    public void platSucceedDirect(String orderNo, String platOrderNo, String productId, String token,
                                  PayVerifyCallbacks.VerifyCallback callback) {
        logCom("platSucceedDirect---orderNo:" + orderNo + ",productId:" + productId);
        // Skips server verification and fixes the quantity at 1.
        PaySqliteHelper.getInstance(mContext).modifyPayStatus(orderNo, PaySqliteHelper.PayStatus.PAYSUCCESS, "", platOrderNo, 1);
        if (callback != null) {
            callback.onVerifySucceed();
        }
        deliver(orderNo, platOrderNo, productId, token, 1);
    }

    /**
     * 发货：本地记录已发货的订单不再发
     */
    private void deliver(String orderNo, String platOrderNo, String productId, String token, int quantity) {
        PaySqliteHelper sqlite = PaySqliteHelper.getInstance(mContext);
        List<PayData> list = sqlite.queryAll(orderNo);
        // Only the first returned row is checked. An empty list means there is no local record,
        // and delivery still goes ahead.
        if (list.size() > 0 && list.get(0).status == 1) {
            logCom("deliver---already delivered, orderNo:" + orderNo);
            return;
        }
        sqlite.modifyPayStatus(orderNo, PaySqliteHelper.PayStatus.PAYOVER);
        setPayStatus(0);
        // Game payload, for example
        // {"orderNo":"A1","platOrderNo":"P1","productId":"gem","quantity":2}.
        JsonObject json = new JsonObject();
        json.addProperty("orderNo", orderNo);
        json.addProperty("platOrderNo", platOrderNo);
        json.addProperty("productId", productId);
        json.addProperty("quantity", quantity);
        CallbackBase.getInstance().platSucceedCallback(orderNo, json.toString());
        // Reports send status "10" with the platform order number and token; the outcome is only
        // logged.
        PayManager.upSendStatus(orderNo, "10", platOrderNo, "", token, logResult("upSendStatus"));
    }

    /**
     * 平台已完成、游戏未收到的订单，重新发货
     */
    public void deliverUnfinishedOrders() {
        // Replays deliver for each row returned by queryFailureAllOrder, using the stored
        // receiptId as the token; deliver's own check skips rows already at status 1.
        for (PayData payData : PaySqliteHelper.getInstance(mContext).queryFailureAllOrder()) {
            deliver(payData.orderNum, payData.pltOrderNum, payData.productId, payData.receiptId, payData.quantity);
        }
    }

    /**
     * Builds a callback that only logs the named call's outcome, for uploads whose result is not
     * acted on.
     */
    private static ResultCallback<NetResultBean> logResult(final String name) {
        return new ResultCallback<NetResultBean>() {
            @Override
            public void onSuccess(NetResultBean bean) {
                logCom(name + " onSuccess");
            }

            @Override
            public void onFailed(String code, String msg) {
                logCom(name + " onFailed---code:" + code + ",msg:" + msg);
            }
        };
    }

    public void loadProductInfo(String skuStr) {
        logCom("loadProductInfo---skus:" + skuStr);
    }

    public void onResume() {
    }

    public void startRestore(ResultHandler<List<Map<String, String>>> restoreHandler) {
        logCom("startRestore");
    }

    public String getCurrency() {
        return "";
    }

    /**
     * Returns "" here, yet pay, payFailed and platSucceed send this value as the channel.
     */
    public String getPayChannel(String orderNo) {
        return "";
    }

    public String getProductDesc(String productId) {
        return "";
    }

    public String getProductInfo(String productId) {
        return "";
    }

    public String getProductName(String productId) {
        return "";
    }

    /**
     * The base price of 0 flows into the new order and into failure uploads unless a subclass
     * overrides this.
     */
    public float getProductPrice(String productId) {
        return 0;
    }

    /**
     * The base type 1 is sent with verification and, as a string, in failure uploads.
     */
    public int getProductType(String productId) {
        return 1;
    }

    public void getSubscriptionResult(String productID, String productName, SubscriptionResultCallback callback) {
    }

    public boolean isAcknowledged(String orderId) {
        return false;
    }

    public boolean isGetFailOrderByServer() {
        return false;
    }

    public boolean isNeedRestore() {
        return false;
    }

    public boolean isSupportPay() {
        return false;
    }

    public void manageSubscriptionStatic(String sku) {
    }

    public void refundProductSuccess(String refundId) {
    }

    public String restoreProduct(String proId) {
        return "";
    }
}
