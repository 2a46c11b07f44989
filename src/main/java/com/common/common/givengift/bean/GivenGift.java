package com.common.common.givengift.bean;

public class GivenGift {
    // 赠送记录id
    private String id;
    private String prodId;
    private int prodNum;

    public String getId() {
        return id;
    }

    public String getProdId() {
        return prodId;
    }

    public int getProdNum() {
        return prodNum;
    }
}
