/*
 * Reports revenue in micros, either as a combined ad-and-purchase value or as ad revenue with
 * platform, format, source and precision.
 */
package com.common.route.report;

/** 广告/内购收入上报模块 */
public interface ReportAppPurchaseProvider {
    void init();

    void reportAdsAndPayRevenue(float valueMicros);

    void reportAdsRevenue(float valueMicros, int adPlatform, String adFormat, String adSource, int precisionType);
}
