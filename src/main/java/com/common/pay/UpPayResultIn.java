/*
 * Request body with the application and app ids, order number, result and failure message, all
 * strings. Setters fill it, and toString serializes it through Gson, which drops null fields.
 */
package com.common.pay;

/**
 * 支付服务器请求参数 (Gson 序列化后加密发送)
 */
public class UpPayResultIn {
    private String applicationId;
    private String appId;
    private String orderNo;
    private String result;
    /**
     * Stays null, and so is absent from the JSON, unless setFailMsg is called.
     */
    private String failMsg;

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }

    @Override
    public String toString() {
        return new com.google.gson.Gson().toJson(this);
    }
}
