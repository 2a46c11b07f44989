/*
 * Request body that reports an order's send result: identifiers, status, platform order number,
 * finish date, message and receipt, all strings. Setters fill it, and toString turns it into Gson
 * JSON with null fields omitted.
 */
package com.common.pay;

/**
 * 支付服务器请求参数 (Gson 序列化后加密发送)
 */
public class PaySendResultIn {
    private String applicationId;
    private String appId;
    private String orderNo;
    /**
     * Written as given; for example, setStatus("10") yields "status":"10".
     */
    private String status;
    private String platOrderNo;
    /**
     * No date format is enforced here; whatever string is set is sent.
     */
    private String finishDate;
    private String resMsg;
    private String receipt;

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPlatOrderNo(String platOrderNo) {
        this.platOrderNo = platOrderNo;
    }

    public void setFinishDate(String finishDate) {
        this.finishDate = finishDate;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    @Override
    public String toString() {
        return new com.google.gson.Gson().toJson(this);
    }
}
