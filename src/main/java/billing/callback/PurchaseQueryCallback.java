/*
 * Receives a purchase query's billing result and purchases, and also reports whether subscriptions
 * are supported.
 */
package billing.callback;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * 订单查询回调
 */
public interface PurchaseQueryCallback {

    void queryPurchasesFinished(BillingResult billingResult, List<Purchase> purchaseList);

    boolean subscriptionsSupported();
}
