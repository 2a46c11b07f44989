/*
 * Posts the given parameter map through NetRequest.postEcode with version "3.0" and an empty extra
 * argument. It parses the reply as PayVerifyOrderNoResponse and relays success or failure to the
 * OrderCallback.
 */
package com.common.pay;

import java.util.Map;

import app.pay.NetRequest;
import app.pay.OrderCallback;
import app.pay.ResultCallback;

/**
 * v3 验单请求 (verifyOrder / purchaseOrder)
 */
public class PayOrderRequest {

    public PayOrderRequest() {
    }

    public void request(String host, String path, Map<String, Object> params, final OrderCallback<PayVerifyOrderNoResponse> l) {
        NetRequest.postEcode(params, host, path, PayVerifyOrderNoResponse.class, "3.0", "", new ResultCallback<PayVerifyOrderNoResponse>() {
            @Override
            public void onSuccess(PayVerifyOrderNoResponse response) {
                // A null listener is allowed; the response is then dropped.
                if (l != null) {
                    l.onOrderSuccess(response);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                if (l != null) {
                    l.onOrderFailed(code, msg);
                }
            }
        });
    }
}
