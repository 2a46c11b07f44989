package check;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.common.route.upgrade.ForceUpdateProvider;
import com.common.route.upgrade.IUpgradeCallBack;

import app.channel.ComLogger;
import provider.ProviderRegistry;

/**
 * 强制升级检查；弹窗与否都会回调（在弹窗展示之后），任务链不会停在这里
 */
public class ForceUpdateChecker {
    private static final String TAG = "COM-ForceUpdateChecker";

    public static void startCheck(Activity activity, final IUpgradeCallBack callBack) {
        final ForceUpdateProvider provider = ProviderRegistry.getInstance().getSingleProvider(ForceUpdateProvider.class);
        if (provider != null) {
            provider.startCheck(activity);
        } else {
            ComLogger.LogD(TAG, "没有强制升级服务");
        }
        // 弹窗在 UI 线程展示，回调排在它之后
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int dialogId = provider != null && provider.isShowing() ? 1 : 0;
                ComLogger.LogD(TAG, "强制升级检查结束 dialogId: " + dialogId);
                callBack.showDialogCallback(dialogId);
            }
        });
    }
}
