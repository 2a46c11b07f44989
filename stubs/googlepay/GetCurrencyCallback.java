// Stands in for the Google Play pay wrapper's googlepay.GetCurrencyCallback.
package googlepay;

public interface GetCurrencyCallback {
    void onGetCurrency(String currency);
}
