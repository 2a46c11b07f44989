/*
 * Relays the outcome of one SDK login attempt started by LoginManager. With showRetryDialog set, a
 * failure is not passed on; instead it opens a non-cancelable dialog whose buttons retry or exit
 * the app, and the outer callback is carried into the retry. Without it, failures go straight to
 * the outer callback. Success removes the overlay, marks the user as SDK and forwards the result.
 */
package com.common.common.login;

import auth.LoginCallback;

import android.app.Activity;
import android.app.AlertDialog;

public class ReLoginCallback implements LoginCallback {
    public final LoginManager loginManager;
    public final LoginCallback callback;
    public final boolean showRetryDialog;
    public final Activity activity;

    public ReLoginCallback(LoginManager loginManager, LoginCallback callback, boolean showRetryDialog, Activity activity) {
        this.loginManager = loginManager;
        this.callback = callback;
        this.showRetryDialog = showRetryDialog;
        this.activity = activity;
    }

    @Override
    public void onLoginFailed(int code, String msg) {
        loginManager.log("onLoginFailed");
        if (loginManager.loginDialog != null && loginManager.loginDialog.isShowing()) {
            loginManager.loginDialog.dismiss();
        }
        if (showRetryDialog) {
            if (activity != null && !activity.isFinishing()) {
                int resid;
                // Strings are looked up by name at runtime. If one is absent, getIdentifier gives
                // 0 and getString throws.
                resid = activity.getResources().getIdentifier("login_title", "string", activity.getPackageName());
                String title = activity.getString(resid);
                resid = activity.getResources().getIdentifier("login_hint", "string", activity.getPackageName());
                String message = activity.getString(resid);
                resid = activity.getResources().getIdentifier("login_again", "string", activity.getPackageName());
                String yes = activity.getString(resid);
                resid = activity.getResources().getIdentifier("exit_app", "string", activity.getPackageName());
                String no = activity.getString(resid);
                resid = activity.getResources().getIdentifier("login_failed_hint", "string", activity.getPackageName());
                String hint = activity.getString(resid);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
                builder.setTitle(title).setMessage(message).setPositiveButton(yes, new RetryClickListener(this)).setNegativeButton(no, new ExitClickListener(this, hint));
                // Not cancelable, so back presses and outside taps cannot close it; the user must
                // choose retry or exit.
                builder.setCancelable(false);
                // Stored on the manager so the next reLoginThirdSDK or failure can dismiss it.
                loginManager.loginDialog = builder.create();
                loginManager.loginDialog.show();
            }
        } else {
            if (this.callback != null) {
                callback.onLoginFailed(code, msg);
            }
        }
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        loginManager.log("onLoginSuccess");
        loginManager.removeInterruptView();
        // Overwrites any type the SDK set, so the outer callback always sees SDK.
        userInfo.type = UserInfo.UserType.SDK;
        if (callback != null) {
            callback.onLoginSuccess(userInfo);
        }
    }
}
