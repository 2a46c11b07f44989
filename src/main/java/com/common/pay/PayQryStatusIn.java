/*
 * Request body with application id, app id and order numbers. Setters fill it and toString
 * serializes it with Gson, leaving unset fields out of the JSON.
 */
package com.common.pay;

/**
 * 支付服务器请求参数 (Gson 序列化后加密发送)
 */
public class PayQryStatusIn {
    private String applicationId;
    private String appId;
    private String orderNos;

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrderNos(String orderNos) {
        this.orderNos = orderNos;
    }

    @Override
    public String toString() {
        return new com.google.gson.Gson().toJson(this);
    }
}
