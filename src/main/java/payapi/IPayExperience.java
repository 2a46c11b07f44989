/*
 * Declares the pay server calls shared by the v2 and v3 services: creating an order, querying pay
 * status, verifying a platform purchase, fetching fixable, pending and refund orders, and
 * uploading pay, resend, send and refund results. Each method takes a ResultCallback or
 * OrderCallback, typed with its reply bean where one is named.
 */
package payapi;

import android.content.Context;

import com.common.pay.NetResultBean;
import com.common.pay.PayQryFixOrderOut;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;

import app.pay.OrderCallback;
import app.pay.ResultCallback;

/**
 * 支付服务接口：v2 (PayRemoteService) 与 v3 (PayOrderModule)
 */
public interface IPayExperience {

    void newOrder(Context context, String prodId, String prodName, String prodBody, float amount, String chnl, String ext2, String bizInfo, ResultCallback l);

    void qryPayStatus(String orderNos, int troubleLevel, ResultCallback l);

    void verifyOrder(String chnl, String orderNo, String platOrderNo, String prodId, int orderType, String credentials, int quantity, String userId, OrderCallback<PayVerifyOrderNoResponse> l);

    void queryFixOrder(Context context, ResultCallback<PayQryFixOrderOut> l);

    /**
     * The reply's data list holds PayOrderInfoListOutV3.OrderInfo records.
     */
    void queryPendingOrder(Context context, ResultCallback<PayQryPendingOrderOutV3> l);

    /**
     * The reply carries RefundProduct entries with order number, product ID and quantity.
     */
    void queryRefundProduct(Context context, ResultCallback<PayQryRefundProductOut> l);

    void upPayStatus(String orderNo, String chnl, String status, String platOrderNo, int resCode, String resMsg, String receipt, float amount, String currency, String orderType, int prodNum, ResultCallback<NetResultBean> l);

    void upResendResult(String orderNo, String payStatus, String result, ResultCallback<NetResultBean> l);

    void upSendStatus(String orderNo, String status, String platOrderNo, String resMsg, String receipt, ResultCallback<NetResultBean> l);

    /**
     * Reports a handled refund by its order number.
     */
    void upyRefundProductResult(String orderNo, ResultCallback<NetResultBean> l);
}
