/*
 * Verification reply. platSucceed treats code "0" or "0000" as success before delivering.
 */
package com.common.pay;

/**
 * 验单应答
 */
public class PayVerifyOrderNoResponse extends NetResultBean {
    private String orderNo;
    private String platOrderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public String getPlatOrderNo() {
        return platOrderNo;
    }
}
