// Stands in for the Google Play pay wrapper googlepay.PayHelper over Play Billing: a local store that answers every purchase unpaid; only a test's own call (setNextPurchasePaidForTest) makes one paid.
package googlepay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.common.ad.PayGoogleBean;
import com.common.ad.ProductInfo;
import com.common.route.pay.callback.SubscriptionResultCallback;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import app.pay.PayLog;
import app.pay.ResultHandler;
import billing.callback.PurchaseQueryCallback;
import resources.ResourceUtils;

public class PayHelper {

    public static final int TYPE_CONSUMABLE = 1;
    public static final int TYPE_NON_CONSUMABLE = 2;
    public static final int TYPE_SUBS = 3;
    // Play Billing response codes
    public static final int USER_CANCELED = 1;
    public static final int ITEM_UNAVAILABLE = 4;

    private static final String TAG = "PayModule-GooglePayHelper";

    // The store's side, shared by every PayHelper: products set up for the app, purchases the account holds.
    private static final Map<String, ProductInfo> storeProducts = new LinkedHashMap<>();
    private static final List<StorePurchase> accountPurchases = new ArrayList<>();
    private static final Set<String> paidByTest = new HashSet<>();
    // purchase tokens of every purchase the store made paid (what the pay server stand-in asks about)
    private static final Set<String> paidTokens = new HashSet<>();
    private static StorePurchase lastUpdate;
    private static PayHelper current;

    private static class StorePurchase {
        Purchase purchase;
        String payOrderNo;
        String productId;
        int type;
        boolean acknowledged;
        PayGoogleBean bean;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, ProductInfo> loadedProducts = new HashMap<>();
    private final Map<String, List<PayGoogleBean>> paySuccessCache = new HashMap<>();
    private Activity activity;
    private PayCallback payCallback;

    /** Test hook: sets a product up in the store (as in the Play Console). */
    public static synchronized void addStoreProductForTest(String productId, String name, String desc, float price, String currency, int type) {
        ProductInfo info = new ProductInfo();
        info.productId = productId;
        info.name = name;
        info.desc = desc;
        info.price = price;
        info.currency = currency;
        info.formattedPrice = currency + " " + price;
        info.type = type;
        storeProducts.put(productId, info);
    }

    /** Test hook: the next purchase flow of this product ends paid instead of unpaid. */
    public static synchronized void setNextPurchasePaidForTest(String productId) {
        paidByTest.add(productId);
    }

    /** The store's record, asked by the pay server stand-in in the same JVM: did the store make this purchase paid? */
    public static synchronized boolean isPaidPurchase(String purchaseToken) {
        return paidTokens.contains(purchaseToken);
    }

    /** Test hook: the store sends its last purchase update once more (Play may repeat updates). */
    public static void repeatLastPurchaseUpdateForTest() {
        if (current != null && lastUpdate != null) {
            current.sendPurchase(lastUpdate);
        }
    }

    /** Test hook: empties the store. */
    public static synchronized void resetStoreForTest() {
        storeProducts.clear();
        accountPurchases.clear();
        paidByTest.clear();
        paidTokens.clear();
        lastUpdate = null;
        current = null;
    }

    public PayHelper() {
    }

    private static void log(String msg) {
        PayLog.LogD(TAG, msg);
    }

    private String tips(String name) {
        return ResourceUtils.getAndroidResourceString(activity, name);
    }

    /**
     * In this stub base64PublicKey is ignored and no billing connection is opened, so no setup
     * answer ever arrives as it would from a Play Billing client.
     */
    public void initSDK(Activity activity, String base64PublicKey, PayCallback callback) {
        log("initSDK");
        this.activity = activity;
        this.payCallback = callback;
        current = this;
    }

    public boolean isHaveGooglePlay(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Products are read at once from the static store, while Play Billing answers product queries
     * asynchronously; an id never set up with addStoreProductForTest is only logged here.
     */
    public void loadProductInfo(String skuStr) {
        if (TextUtils.isEmpty(skuStr)) {
            return;
        }
        synchronized (PayHelper.class) {
            for (String sku : skuStr.split("[,;|\\s]+")) {
                ProductInfo info = storeProducts.get(sku);
                if (info != null) {
                    loadedProducts.put(sku, info);
                } else {
                    log("loadProductInfo---not in store:" + sku);
                }
            }
        }
    }

    public String getProductName(String productId) {
        ProductInfo info = loadedProducts.get(productId);
        return info == null ? "" : info.name;
    }

    public String getProductDesc(String productId) {
        ProductInfo info = loadedProducts.get(productId);
        return info == null ? "" : info.desc;
    }

    public float getProductPrice(String productId) {
        ProductInfo info = loadedProducts.get(productId);
        return info == null ? 0 : info.price;
    }

    public int getProductType(String productId) {
        ProductInfo info = loadedProducts.get(productId);
        return info == null ? TYPE_CONSUMABLE : info.type;
    }

    public String getProductInfo(String productId) {
        ProductInfo info = loadedProducts.get(productId);
        return info == null ? "" : new Gson().toJson(info);
    }

    public void checkIsAlreadyBuy(String productId, int productType, CheckBuyCallback callback) {
        if (productType != TYPE_CONSUMABLE) {
            for (StorePurchase sp : ownedPurchases()) {
                if (sp.productId.equals(productId) && sp.acknowledged) {
                    callback.isAlreadyBuy(sp.bean);
                    return;
                }
            }
        }
        callback.allowBuy();
    }

    /**
     * Opens the purchase flow; the store answers on the main thread: unpaid, unless a test set this product paid.
     */
    public void buy(Activity activity, final String productId, String productName, float price, final String orderId,
                    final int productType, GetCurrencyCallback currencyCallback, boolean launchFlow) {
        final ProductInfo info = loadedProducts.get(productId);
        if (info == null) {
            mainHandler.post(() -> payCallback.onFail(orderId, ITEM_UNAVAILABLE, tips("google_pay_payment_failed"), "product not available:" + productId));
            return;
        }
        if (currencyCallback != null) {
            currencyCallback.onGetCurrency(info.currency);
        }
        if (!launchFlow) {
            return;
        }
        // No Play purchase screen is shown: the activity, productName and price arguments are
        // ignored, and the outcome is simply posted to the main thread.
        mainHandler.post(() -> finishPurchaseFlow(orderId, info));
    }

    private void finishPurchaseFlow(String orderId, ProductInfo info) {
        boolean paid;
        synchronized (PayHelper.class) {
            paid = paidByTest.remove(info.productId);
        }
        if (!paid) {
            log("purchase flow closed unpaid---orderId:" + orderId);
            payCallback.onFail(orderId, USER_CANCELED, tips("google_pay_user_canceled"), "purchase not paid");
            return;
        }
        StorePurchase sp = new StorePurchase();
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + UUID.randomUUID().toString().substring(0, 18));
            json.put("packageName", activity.getPackageName());
            json.put("productIds", new JSONArray().put(info.productId));
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 1);
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("quantity", 1);
            json.put("acknowledged", false);
            // The signature is the hex hash code of the JSON text, not a Play signature, so it
            // does not verify against the app's public key as a real purchase's signature would.
            sp.purchase = new Purchase(json.toString(), Integer.toHexString(json.toString().hashCode()));
        } catch (Exception e) {
            payCallback.onFail(orderId, 6, tips("google_pay_payment_failed"), "" + e.getMessage());
            return;
        }
        sp.payOrderNo = orderId;
        sp.productId = info.productId;
        sp.type = info.type;
        sp.bean = new PayGoogleBean(info.productId, sp.purchase.getOrderId(), sp.purchase.getPurchaseToken(), orderId);
        synchronized (PayHelper.class) {
            accountPurchases.add(sp);
            paidTokens.add(sp.purchase.getPurchaseToken());
            lastUpdate = sp;
        }
        List<PayGoogleBean> beans = paySuccessCache.get(orderId);
        if (beans == null) {
            beans = new ArrayList<>();
            paySuccessCache.put(orderId, beans);
        }
        beans.add(sp.bean);
        sendPurchase(sp);
    }

    private void sendPurchase(final StorePurchase sp) {
        Map<String, String> map = new HashMap<>();
        map.put("platOrderNo", sp.purchase.getOrderId());
        map.put("payOrderNo", sp.payOrderNo);
        map.put("productId", sp.productId);
        map.put("token", sp.purchase.getPurchaseToken());
        map.put("quantity", String.valueOf(sp.purchase.getQuantity()));
        map.put("orderSign", sp.purchase.getSignature());
        map.put("purchaseType", "0");
        payCallback.doServerResult(true, map, () -> acknowledge(sp));
    }

    // Acknowledges the purchase; a consumable is consumed and leaves the account.
    private void acknowledge(StorePurchase sp) {
        log("acknowledge---orderId:" + sp.payOrderNo);
        sp.acknowledged = true;
        sp.bean.setAcknowledged(true);
        if (sp.type == TYPE_CONSUMABLE) {
            synchronized (PayHelper.class) {
                accountPurchases.remove(sp);
            }
        }
    }

    private static synchronized List<StorePurchase> ownedPurchases() {
        return new ArrayList<>(accountPurchases);
    }

    private void queryPurchases(PurchaseQueryCallback callback) {
        List<Purchase> list = new ArrayList<>();
        for (StorePurchase sp : ownedPurchases()) {
            list.add(sp.purchase);
        }
        // The query here always reports response code 0 (OK) and lists every purchase held in the
        // static account, so none of the connection or service errors Play Billing can report ever
        // occur.
        callback.queryPurchasesFinished(BillingResult.newBuilder().setResponseCode(0).build(), list);
    }

    private StorePurchase findByToken(String token) {
        for (StorePurchase sp : ownedPurchases()) {
            if (sp.purchase.getPurchaseToken().equals(token)) {
                return sp;
            }
        }
        return null;
    }

    /**
     * Back in the app: purchases paid but not yet acknowledged are sent again.
     */
    public void onResume() {
        queryPurchases(new PurchaseQueryCallback() {
            @Override
            public void queryPurchasesFinished(BillingResult billingResult, List<Purchase> purchaseList) {
                for (Purchase purchase : purchaseList) {
                    StorePurchase sp = findByToken(purchase.getPurchaseToken());
                    if (sp != null && !sp.acknowledged && payCallback != null) {
                        sendPurchase(sp);
                    }
                }
            }

            @Override
            public boolean subscriptionsSupported() {
                return true;
            }
        });
    }

    private List<StorePurchase> restorable() {
        List<StorePurchase> list = new ArrayList<>();
        for (StorePurchase sp : ownedPurchases()) {
            if (sp.type != TYPE_CONSUMABLE && sp.acknowledged) {
                list.add(sp);
            }
        }
        return list;
    }

    public void startRestore(final ResultHandler<List<Map<String, String>>> handler) {
        queryPurchases(new PurchaseQueryCallback() {
            @Override
            public void queryPurchasesFinished(BillingResult billingResult, List<Purchase> purchaseList) {
                List<Map<String, String>> result = new ArrayList<>();
                for (StorePurchase sp : restorable()) {
                    Map<String, String> item = new HashMap<>();
                    item.put("productId", sp.productId);
                    item.put("orderNo", sp.payOrderNo);
                    item.put("platOrderNo", sp.purchase.getOrderId());
                    item.put("token", sp.purchase.getPurchaseToken());
                    result.add(item);
                }
                log("startRestore---restorable:" + result.size());
                handler.result(result);
            }

            @Override
            public boolean subscriptionsSupported() {
                return true;
            }
        });
    }

    public boolean isNeedRestore() {
        return !restorable().isEmpty();
    }

    public String restoreProduct(String proId) {
        for (StorePurchase sp : restorable()) {
            if (sp.productId.equals(proId)) {
                return sp.purchase.getOriginalJson();
            }
        }
        return "";
    }

    public void getSubscriptionResult(String productId, SubscriptionResultCallback callback) {
        boolean subscribed = false;
        for (StorePurchase sp : ownedPurchases()) {
            if (sp.productId.equals(productId) && sp.type == TYPE_SUBS && sp.acknowledged) {
                subscribed = true;
            }
        }
        if (callback != null) {
            callback.onSubscriptionResult(productId, subscribed);
        }
    }

    public Map<String, List<PayGoogleBean>> getPaySuccessCache() {
        return paySuccessCache;
    }

    public void clearRefundData(String refundId) {
        for (StorePurchase sp : ownedPurchases()) {
            if (TextUtils.equals(sp.payOrderNo, refundId) || TextUtils.equals(sp.purchase.getOrderId(), refundId)) {
                synchronized (PayHelper.class) {
                    accountPurchases.remove(sp);
                }
                paySuccessCache.remove(sp.payOrderNo);
            }
        }
    }

    public void setFailedOrderStateMachine(String orderNo) {
        log("order failed---orderNo:" + orderNo);
    }
}
