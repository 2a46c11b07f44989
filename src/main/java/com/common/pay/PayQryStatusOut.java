/*
 * Reply bean listing order statuses. Here the statuses are strings, unlike the integer codes in
 * PayOrderInfoListOutV3.
 */
package com.common.pay;

import java.util.List;

/**
 * 订单支付状态查询应答 (v2)；payStatus: "0" 未支付, "1" 已支付, "2" 支付失败
 */
public class PayQryStatusOut extends NetResultBean {
    private List<OrderStatus> orderList;

    public List<OrderStatus> getOrderList() {
        return orderList;
    }

    public static class OrderStatus {
        private String orderNo;
        private String prodId;
        /**
         * Compare with equals, for example "1".equals(getPayStatus()); a missing value is null.
         */
        private String payStatus;
        private String sendStatus;

        public String getOrderNo() {
            return orderNo;
        }

        public String getProdId() {
            return prodId;
        }

        public String getPayStatus() {
            return payStatus;
        }

        public String getSendStatus() {
            return sendStatus;
        }
    }
}
