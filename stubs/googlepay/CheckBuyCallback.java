// Stands in for the Google Play pay wrapper's googlepay.CheckBuyCallback (owned-product check before a purchase).
package googlepay;

import com.common.ad.PayGoogleBean;

public interface CheckBuyCallback {
    void isAlreadyBuy(PayGoogleBean cacheBean);

    void allowBuy();

    void onFail(int code, String msg);

    void onRetryPay();
}
