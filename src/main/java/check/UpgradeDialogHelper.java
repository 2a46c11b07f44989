package check;

import com.common.route.upgrade.IUpgradeCallBack;

import app.channel.ComLogger;

/**
 * 可选升级弹窗。本工程没有可选升级的配置（在线参数只有强制升级 ForceUpgrade，由 ForceUpdateChecker 处理），
 * 所以不弹窗，直接回调 0；回调 1 表示弹过窗，任务会重新排队检查
 */
public class UpgradeDialogHelper {
    private static final String TAG = "COM-UpgradeDialogHelper";

    public static void showUpgradeDialog(IUpgradeCallBack callBack) {
        ComLogger.LogD(TAG, "没有可选升级，不弹窗");
        callBack.showDialogCallback(0);
    }
}
