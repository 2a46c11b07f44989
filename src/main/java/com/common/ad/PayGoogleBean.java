package com.common.ad;

/**
 * Google Play 已支付订单信息
 */
public class PayGoogleBean {
    private final String proId;
    private final String platOrderNo;
    private final String googleToken;
    private final String payOrderNo;
    private boolean acknowledged;

    public PayGoogleBean(String proId, String platOrderNo, String googleToken, String payOrderNo) {
        this.proId = proId;
        this.platOrderNo = platOrderNo;
        this.googleToken = googleToken;
        this.payOrderNo = payOrderNo;
    }

    public String getProId() {
        return proId;
    }

    public String getPlatOrderNo() {
        return platOrderNo;
    }

    public String getGoogleToken() {
        return googleToken;
    }

    public String getPayOrderNo() {
        return payOrderNo;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }
}
