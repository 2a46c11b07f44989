/*
 * Read-only v3 order reply with an order number and a signature, filled by deserialization.
 */
package com.common.pay.bean;

import com.common.pay.NetResultBean;

/**
 * 下单应答 (v3 preOrder)
 */
public class PayNewOrderOutV3 extends NetResultBean {
    private String orderNo;
    private String orderSign;

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderSign() {
        return orderSign;
    }
}
