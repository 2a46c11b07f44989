/*
 * Single-method handler that receives one typed result value.
 */
package app.pay;

public interface ResultHandler<T> {
    void result(T t);
}
