/*
 * Reply bean for querying orders by number. It holds a list of OrderInfo whose statuses are
 * integers, and the list is null if the reply omits it.
 */
package com.common.pay.bean;

import com.common.pay.NetResultBean;

import java.util.List;

/**
 * 按订单号查询订单应答 (v3)；payStatus: 0 未支付, 20 已支付, 10 支付失败; shipStatus: 0 未上报, 10 已发放, 12 已退款
 */
public class PayOrderInfoListOutV3 extends NetResultBean {
    private List<OrderInfo> data;

    public List<OrderInfo> getData() {
        return data;
    }

    public static class OrderInfo {
        private String orderNo;
        private String prodId;
        private int prodNum;
        private int prodType;
        /**
         * Primitive ints default to 0 when the field is missing, which matches the not-paid and
         * not-reported codes in the class comment, so a missing status reads as those states.
         */
        private int payStatus;
        private int shipStatus;
        private String thirdOrderNo;

        public String getOrderNo() {
            return orderNo;
        }

        public String getProdId() {
            return prodId;
        }

        public int getProdNum() {
            return prodNum;
        }

        public int getProdType() {
            return prodType;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public int getShipStatus() {
            return shipStatus;
        }

        public String getThirdOrderNo() {
            return thirdOrderNo;
        }
    }
}
