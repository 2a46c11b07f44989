/*
 * Reply bean holding a list of FixOrder entries, each with an order number, product id, count and
 * platform order number. The fields have only getters, so deserialization fills them, and
 * orderList stays null when the reply has no list.
 */
package com.common.pay;

import java.util.List;

/**
 * 已支付未发放订单 (v2 补单) 应答
 */
public class PayQryFixOrderOut extends NetResultBean {
    private List<FixOrder> orderList;

    public List<FixOrder> getOrderList() {
        return orderList;
    }

    public static class FixOrder {
        private String orderNo;
        private String prodId;
        /**
         * Primitive int, so a missing count reads as 0.
         */
        private int prodNum;
        private String platOrderNo;

        public String getOrderNo() {
            return orderNo;
        }

        public String getProdId() {
            return prodId;
        }

        public int getProdNum() {
            return prodNum;
        }

        public String getPlatOrderNo() {
            return platOrderNo;
        }
    }
}
