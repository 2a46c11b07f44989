package com.common.route.statistic;

import java.util.Map;

/** 统计 SDK 模块: 接收旧事件(eventId + 属性)、新事件(事件名 + 参数 + 目标平台)与错误 */
public interface StatisticProvider {
    void onEvent(String eventId, Map<String, Object> attributes);

    void onNewEvent(String eventName, Map<String, Object> parameters, int[] platforms);

    void reportError(String error);
}
