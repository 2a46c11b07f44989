/*
 * Handles the exit button of the login-retry dialog. It shows the stored hint as a toast, then
 * posts a KillProcessRunnable that finishes the activity and ends the process.
 */
package com.common.common.login;

import android.content.DialogInterface;
import android.os.Handler;

import app.channel.ToastUtil;

public class ExitClickListener implements DialogInterface.OnClickListener {
    public final ReLoginCallback reLoginCallback;
    public final String message;

    public ExitClickListener(ReLoginCallback reLoginCallback, String message) {
        this.reLoginCallback = reLoginCallback;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ToastUtil.getInstances().showToast(reLoginCallback.activity, message);
        // A zero delay still defers the kill until the current click dispatch has returned, rather
        // than running it inside the click.
        new Handler().postDelayed(new KillProcessRunnable(this), 0);
    }
}
