package com.common.common.givengift.bean;

import model.BaseResponse;

public class PayQryGivenGiftOut extends BaseResponse {
    private GivenGiftData data;

    public GivenGiftData getData() {
        return data;
    }
}
