/*
 * Reply bean for the pending order query; its data list reuses the OrderInfo record of
 * PayOrderInfoListOutV3, beside whatever NetResultBean carries.
 */
package com.common.pay.bean;

import com.common.pay.NetResultBean;

import java.util.List;

/**
 * 已支付未发放订单应答 (v3 list/pending)
 */
public class PayQryPendingOrderOutV3 extends NetResultBean {
    private List<PayOrderInfoListOutV3.OrderInfo> data;

    public List<PayOrderInfoListOutV3.OrderInfo> getData() {
        return data;
    }
}
