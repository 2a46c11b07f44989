/*
 * A single-method callback that delivers one result of type T.
 */
package app.channel;

/**
 * 结果回调
 */
public interface ResultCallback<T> {
    void onResult(T aResult);
}
