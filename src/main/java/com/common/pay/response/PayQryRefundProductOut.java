/*
 * Reply bean for the pending refund query: refundList holds one RefundProduct per order, each with
 * order number, product ID and quantity read only through getters, beside whatever NetResultBean
 * carries.
 */
package com.common.pay.response;

import com.common.pay.NetResultBean;

import java.util.List;

/**
 * 待处理退款订单应答 (/PayServer/refund/orderList)
 */
public class PayQryRefundProductOut extends NetResultBean {
    private List<RefundProduct> refundList;

    public List<RefundProduct> getRefundList() {
        return refundList;
    }

    public static class RefundProduct {
        private String orderNo;
        private String prodId;
        private int prodNum;

        public String getOrderNo() {
            return orderNo;
        }

        public String getProdId() {
            return prodId;
        }

        public int getProdNum() {
            return prodNum;
        }
    }
}
