package app.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import userapp.UserAppHelper;

/**
 * Toast 提示
 */
public class ToastUtil {

    private static ToastUtil instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static ToastUtil getInstances() {
        if (instance == null) {
            synchronized (ToastUtil.class) {
                if (instance == null) {
                    instance = new ToastUtil();
                }
            }
        }
        return instance;
    }

    public void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public void showToast(Context context, String msg, int duration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, duration).show();
    }

    public void showToast(String msg) {
        showToast(UserAppHelper.curApp(), msg);
    }

    public void showToastEx(Context context, String msg, boolean center) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    // 可在任意线程调用, 切到主线程显示
    public void showToastInThread(final Context context, final String msg, final boolean center) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showToastEx(context, msg, center);
            }
        });
    }

    public void showToastLong(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_LONG);
    }

    public void showToastLong(String msg) {
        showToastLong(UserAppHelper.curApp(), msg);
    }
}
