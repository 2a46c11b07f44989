/*
 * Shows a force-upgrade dialog when the online "ForceUpgrade" value is "1". startCheck reads
 * config and posts a DialogShowRunnable to the UI thread; that runnable fills dialog, and
 * DialogDismissListener later reads upgradeAppId to choose a store page. Both events go out as
 * "app_force_upgrade", with state "1" for shown and "2" for dismissed.
 */
package app.popup;

import android.app.Activity;
import android.text.TextUtils;

import com.common.common.CommonEventReporter;
import com.common.route.upgrade.ForceUpdateProvider;

import app.channel.ComLogger;
import app.channel.ObjectConverter;
import app.report.AppLifecycleReporter;

import java.util.HashMap;
import java.util.Map;

import ui.ForceUpgradeDialog;

public class ForceUpgradeProvider implements ForceUpdateProvider {
    String upgradeAppId = null;
    private String forceUpgradeConfig = null;
    ForceUpgradeDialog dialog;

    final void reportDialogShown() {
        Map<String, Object> params = new HashMap<>();

        params.put("state", "1");
        AppLifecycleReporter.onNewEvent("app_force_upgrade", params);

        ComLogger.LogD(TAG, "强制升级弹窗展示事件上报");
    }

    final void reportDialogSkipped() {
        Map<String, Object> params = new HashMap<>();

        params.put("state", "2");
        AppLifecycleReporter.onNewEvent("app_force_upgrade", params);

        ComLogger.LogD(TAG, "强制升级弹窗跳转事件上报");
    }

    @Override
    public boolean isShowing() {
        // False until a dialog has been created.
        if (dialog != null) return dialog.isShowing();
        return false;
    }

    @Override
    public void startCheck(Activity activity) {
        // Re-read while null or empty, and kept once it holds a value.
        if (TextUtils.isEmpty(forceUpgradeConfig)) {
            forceUpgradeConfig = ObjectConverter.ObjectToStringDef(CommonEventReporter.getOnlineConfigParams("ForceUpgrade"), null);
        }
        if ("1".equals(forceUpgradeConfig) && activity != null) {
            upgradeAppId = ObjectConverter.ObjectToStringDef(CommonEventReporter.getOnlineConfigParams("UpgradeAppID"), null);
            // Each qualifying call posts a new runnable, which replaces dialog.
            activity.runOnUiThread(new DialogShowRunnable(this, activity));
        }
    }

    static String TAG = "COM-ForceUpdateProvider";
}
