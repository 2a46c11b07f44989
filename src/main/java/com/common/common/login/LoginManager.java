/*
 * Drives a third-party SDK re-login for the current game activity. reLoginThirdSDK may lay a
 * touch-swallowing overlay over the activity, closes any open retry dialog and hands a
 * ReLoginCallback to PayManagerHelper. That callback shares the loginDialog and interruptView
 * state: it removes the overlay on success or shows a retry/exit dialog on failure. forceLogin
 * starts this flow only when configuration asks for it.
 */
package com.common.common.login;

import auth.LoginCallback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.channel.ActivityTracker;

import template.GameTemplate;

import app.channel.ComLogger;
import app.channel.ObjectConverter;

import com.common.common.CommonEventReporter;
import com.common.common.helper.PayManagerHelper;

import userapp.AdsConfig;
import userapp.UserAppHelper;

public class LoginManager {
    private static volatile LoginManager instance = null;

    private LoginManager() {
    }

    public static int getAppLoginType(Context context) {
        // 30 is the fallback when AdsConfig has no "AppLoginType". For example, a configured 5 on
        // a HIDDEN_LOGIN_BTN build returns 0, while a configured 2 is returned as is.
        int AppLoginType = 30;
        AppLoginType = AdsConfig.getAdsContantValueInt("AppLoginType", AppLoginType);
        // A hidden login button disables login unless the login type is 2
        if (UserAppHelper.getAppVerType().contains("HIDDEN_LOGIN_BTN") && AppLoginType != 2) {
            return 0;
        }
        return AppLoginType;
    }

    public static LoginManager getInstance() {
        // Double-checked locking; volatile on instance stops another thread from seeing a partly
        // built object.
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;

    }

    final void log(String msg) {
        ComLogger.LogD("COM-Login", msg);
    }


    public void forceLogin() {
        log("forceLogin");
        // The online config value, read under a key produced by ByteCipher.decrypt, is converted
        // to an int, with the local "forceLogin" constant (0 if unset) as the default.
        int forceLogin = ObjectConverter.ObjectToIntDef(CommonEventReporter.getOnlineConfigParams(UserAppHelper.getInstance().getMainAct(), crypto.ByteCipher.decrypt(new byte[]{114, 116, 98, 73, 112, 121, 100, 117, 115, 73, 122, 121, 113, 127, 120}, new byte[]{22})), AdsConfig.getAdsContantValueInt("forceLogin", 0));
        log("forceLogin:" + forceLogin);
        // Only 1 forces a re-login, with the retry dialog enabled and no outer callback.
        if (forceLogin == 1) {
            reLoginThirdSDK(true,null);
        }
    }

    /**
     * Full-screen overlay that consumes every touch while a retry-dialog login runs. It is held
     * here so ReLoginCallback can remove it on success.
     */
    private View interruptView;

    public void reLoginThirdSDK(boolean showRetryDialog, LoginCallback loginCallback) {
        log("reLoginThirdSDK");
        final GameTemplate gameTemplate = ActivityTracker.getInstance().getGameTemplate();
        final Activity activity = gameTemplate != null ? gameTemplate.getAct() : null;
        // The null check keeps repeated retries from stacking overlays. No overlay is added when
        // showRetryDialog is false or there is no live activity.
        if (interruptView == null && showRetryDialog && activity != null && !activity.isFinishing()) {
            interruptView = new View(activity);
            interruptView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            activity.addContentView(interruptView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Closes a dialog left from an earlier failure before starting another attempt.
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        PayManagerHelper.getInstance().thirdUserLogin(new ReLoginCallback(this, loginCallback, showRetryDialog, activity));
    }

    public void removeInterruptView() {
        if (interruptView != null) {
            ViewGroup parent = (ViewGroup) interruptView.getParent();
            if (parent != null) {
                parent.removeView(interruptView);
            }
            // Cleared so that a later reLoginThirdSDK can add a fresh overlay.
            interruptView = null;
        }
    }

    /**
     * Assigned by ReLoginCallback when it shows the retry dialog; dismissed before each new
     * attempt or new dialog.
     */
    AlertDialog loginDialog;
}
