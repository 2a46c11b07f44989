/*
 * Mutable local order record. Its string fields default to empty strings rather than null,
 * quantity defaults to 1, and toString lists every field for logging.
 */
package com.common.pay;

/**
 * 本地订单记录（PayInfo 表的一行）
 */
public class PayData {
    public String orderNum = "";
    public String pltOrderNum = "";
    public String productId = "";
    public float productPrice;
    public String productDesc = "";
    /**
     * deliver in PayManagerCom treats status 1 on the first matching row as already delivered and
     * skips the order.
     */
    public int status;
    public int serverStatus;
    public String createTime = "";
    public String statusMsg = "";
    /**
     * Defaults to 1, so a row built without a count stands for a single item.
     */
    public int quantity = 1;
    public String orderSign = "";
    public String receiptId = "";

    public PayData() {
    }

    @Override
    public String toString() {
        return "PayData{orderNum=" + orderNum + ", pltOrderNum=" + pltOrderNum + ", productId=" + productId
                + ", productPrice=" + productPrice + ", productDesc=" + productDesc + ", status=" + status
                + ", serverStatus=" + serverStatus + ", createTime=" + createTime + ", statusMsg=" + statusMsg
                + ", quantity=" + quantity + ", orderSign=" + orderSign + ", receiptId=" + receiptId + "}";
    }
}
