/*
 * Request body that uploads a payment result: order, status, date, platform order, result code and
 * message, receipt, amount, currency, count and order type. Setters fill it, and toString returns
 * its Gson JSON.
 */
package com.common.pay;

/**
 * 支付服务器请求参数 (Gson 序列化后加密发送)
 */
public class PayUpResultIn {
    private String appId;
    private String orderNo;
    private String payStatus;
    private String payDate;
    private String platOrderNo;
    /**
     * A boxed Integer, so it stays null and is left out of the JSON until setResCode runs. The
     * setter takes an int, so once set the value cannot be cleared.
     */
    private Integer resCode;
    private String resMsg;
    private String receipt;
    /**
     * amount and prodNum are primitives, so they are always serialized, as 0 when unset.
     */
    private float amount;
    private String currency;
    private int prodNum;
    private String orderType;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public void setPlatOrderNo(String platOrderNo) {
        this.platOrderNo = platOrderNo;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setProdNum(int prodNum) {
        this.prodNum = prodNum;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    @Override
    public String toString() {
        return new com.google.gson.Gson().toJson(this);
    }
}
