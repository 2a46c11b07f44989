/*
 * Receives, for one product ID, whether that product is currently subscribed.
 */
package com.common.route.pay.callback;

/**
 * 订阅查询结果回调
 */
public interface SubscriptionResultCallback {
    void onSubscriptionResult(String productId, boolean isSubscribed);
}
