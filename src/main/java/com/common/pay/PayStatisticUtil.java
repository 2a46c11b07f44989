/*
 * Reports pay analytics events through AppLifecycleReporter under fixed event names.
 */
package com.common.pay;

import java.util.HashMap;
import java.util.Map;

import app.pay.PayLog;
import app.report.AppLifecycleReporter;

/**
 * 支付统计事件
 */
public class PayStatisticUtil {

    /**
     * 支付流程各阶段耗时 (PayFlowTracker)
     */
    public static void payPerformanceEvent(Map<String, Object> params) {
        PayLog.LogD("PayModule-PayStatisticUtil", "pay_performance " + params);
        // Copies the params into a new HashMap so later changes by the caller do not alter the
        // reported event; a null map makes the HashMap constructor throw NullPointerException.
        AppLifecycleReporter.onNewEvent("pay_performance", new HashMap<String, Object>(params));
    }

    /**
     * 查询订阅状态
     */
    public static void querySubsEvent(String productId) {
        Map<String, Object> params = new HashMap<>();
        params.put("productId", productId);
        AppLifecycleReporter.onNewEvent("pay_query_subs", new HashMap<String, Object>(params));
    }
}
