/*
 * Receives the result of a Google Play Billing product details query: the billing result and the
 * product details list, both declared non-null.
 */
package billing.callback;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * 商品详情查询回调
 */
public interface ProductDetailsCallback {
    void onProductDetailsResponse(
            @NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetails);
}
