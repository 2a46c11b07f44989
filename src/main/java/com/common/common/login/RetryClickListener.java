/*
 * Retry button of the login-retry dialog. It restarts reLoginThirdSDK with the dialog enabled and
 * the same outer callback, so a later success still reaches the original caller.
 */
package com.common.common.login;

import android.content.DialogInterface;

public class RetryClickListener implements DialogInterface.OnClickListener {
    public final ReLoginCallback reLoginCallback;

    public RetryClickListener(ReLoginCallback reLoginCallback) {
        this.reLoginCallback = reLoginCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        reLoginCallback.loginManager.reLoginThirdSDK(true, reLoginCallback.callback);
    }
}
