/*
 * Holds the verification callback that platSucceed and platSucceedDirect invoke just before
 * delivering.
 */
package com.common.pay;

public class PayVerifyCallbacks {

    /**
     * 服务器验单成功回调
     */
    public interface VerifyCallback {
        void onVerifySucceed();
    }
}
