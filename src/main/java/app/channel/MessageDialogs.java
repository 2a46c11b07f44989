/*
 * Shows simple AlertDialog messages through a lazily created shared instance. showMessage builds a
 * dialog whose single button only dismisses it. showMessage2 builds a non-cancelable dialog in the
 * Material light alert theme, with an optional positive button and a neutral button labelled with
 * the app's cancel string. showMessageUiThread first checks for a non-finishing Activity and then
 * runs showMessage2 on that activity's UI thread.
 */
package app.channel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import com.common.common.R;

import userapp.UserAppHelper;

/**
 * 提示框工具
 */
public class MessageDialogs {
    private static MessageDialogs instance;

    public static MessageDialogs getInstance() {
        if (instance == null) {
            instance = new MessageDialogs();
        }
        return instance;
    }

    private MessageDialogs() {
    }

    /**
     * 展示普通信息提示框
     * @param context
     * @param title 标题，只有长度大于0时才显示
     * @param message 提示内容
     */
    public void showMessage(Context context, String title, String message) {
        // show needs a context that can host a window, such as a running Activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // The click only dismisses; no result is passed back to the caller.
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    /**
     * TargetApi only silences lint; the Material theme below still needs API 21 at run time.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void showMessage2(final Context context, final String title, final String message, final String
            text_positive, final DialogInterface.OnClickListener listener_positive, final
                             DialogInterface.OnClickListener listener_neutral) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        // Back presses and outside touches do not close the dialog, so the user has to press one
        // of its buttons.
        builder.setCancelable(false);
        // The positive button appears only when both its text and its listener are given.
        if (!TextUtils.isEmpty(text_positive) && listener_positive != null) {
            builder.setPositiveButton(text_positive, listener_positive);
        }
        // The neutral button is always added; even with a null listener, pressing it dismisses the
        // dialog.
        builder.setNeutralButton(UserAppHelper.curApp().getString(R.string.cancel), listener_neutral);
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 在UI线程显示提示框，context不是未结束的Activity时不显示
     * @param context 上下文
     * @param title   标题，传null时不显示
     * @param message 提示内容
     */
    public void showMessageUiThread(final Context context, final String title, final String message, final String text_positive, final DialogInterface.OnClickListener listener_positive, final DialogInterface.OnClickListener listener_neutral) {
        // Null, a non-Activity context, or a finishing activity falls through to the log call, and
        // no dialog is shown.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                // runOnUiThread runs the dialog at once when already on the UI thread and posts it
                // otherwise.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessage2(context, title, message, text_positive, listener_positive, listener_neutral);
                    }
                });
                return;
            }
        }
        ComLogger.LogD("COM-MessageUtils", "");
    }
}
