package com.common.common.givengift.bean;

public class UpGivenGiftResult {
    // 已发放的赠送记录id
    private String id;

    public UpGivenGiftResult() {
    }

    public void setId(String id) {
        this.id = id;
    }
}
