/*
 * Generic callback for pay requests: onFailed gets a code and a message, and onSuccess gets the
 * parsed result.
 */
package net.velnelin;

public interface PayCallback<T> {
    void onFailed(String code, String msg);
    void onSuccess(T data);
}
