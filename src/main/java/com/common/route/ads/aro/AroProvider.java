/*
 * Single call forwarding an ad revenue value with platform, format, source and precision.
 */
package com.common.route.ads.aro;

/** 广告收入上报到 Firebase 的模块 */
public interface AroProvider {
    void reportPurchaseToFirebase(float valueMicros, int adPlatform, String adFormat, String adSource, int precisionType);
}
