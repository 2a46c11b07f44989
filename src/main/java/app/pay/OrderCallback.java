/*
 * Reports an order result, or an error code with message.
 */
package app.pay;

public interface OrderCallback<T> {
    void onOrderSuccess(T t);

    void onOrderFailed(String errCode, String errMsg);
}
