/*
 * Order reply carrying an order number and a signature. Unlike PayNewOrderOutV3 it has setters, so
 * code can fill one in locally.
 */
package com.common.pay;

/**
 * 下单应答 (v2)，v3 轻量化模式下也用于本地生成的订单
 */
public class PayNewOrderOut extends NetResultBean {
    private String orderNo;
    private String orderSign;

    public PayNewOrderOut() {
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderSign() {
        return orderSign;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderSign(String orderSign) {
        this.orderSign = orderSign;
    }
}
