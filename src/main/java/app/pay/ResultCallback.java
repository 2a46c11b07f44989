/*
 * Receives a request's typed result, or a failure code and message.
 */
package app.pay;

public interface ResultCallback<T> {
    void onSuccess(T t);

    void onFailed(String code, String msg);
}
