/*
 * Calls two PackageUtil methods at startup for what they record, ignoring both return values.
 */
package install;

import android.app.Application;

import app.channel.PackageUtil;

/**
 * 启动时记录安装状态: 首次启动标记与时间、安装版本
 */
public class InstallState {

    public static void startRecord(Application app) {
        PackageUtil.getInstance().isFirstLaunch(app);
        PackageUtil.getInstance().getInstallVersion(app);
    }
}
