/*
 * Answers questions about installed packages and about this app's install, version and first
 * launch. Install checks go through PackageManager and report a missing package as false. Install
 * times come from this app's PackageInfo and fall back to 0. The first-launch state is kept in
 * SharedPreferencesUtil under the tag AppLaunchPref and cached in static fields, so it is decided
 * once per process. getFirstLaunchTime relies on isFirstLaunch having written the timestamp before
 * it reads it.
 */
package app.channel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.common.common.AppType;
import com.common.common.utils.SharedPreferencesUtil;

import userapp.UserAppHelper;

import java.io.File;
import java.util.List;

public class PackageUtil {
    private static PackageUtil instance;

    /**
     * Static caches filled on first use. null means the value has not been read yet in this
     * process.
     */
    private static Long firstLaunchTime;
    private static Boolean firstLaunch;

    private PackageUtil() {
    }

    public static PackageUtil getInstance() {
        if (instance == null) {
            instance = new PackageUtil();
        }
        return instance;
    }

    public int installApk(Context context, File f) {

        return 0;
    }

    /**
     * 检测包名是否已经安装
     *
     * @param context：context
     * @param pkgName：包名
     * @return：是否已经安装
     */
    public boolean checkInstallPkg(Context context, String pkgName) {
        boolean result = false;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo info = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed.
            // That case prints the stack trace and returns false.
            info = packageManager.getPackageInfo(pkgName, 0);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }


    public long getCurrentInstallTime(Context context) {
        long result = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // lastUpdateTime is in milliseconds since the epoch and changes with each update. 0 is
            // returned if the lookup fails.
            result = pi.lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public long getFirstInstallTime(Context context) {
        long result = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            result = pi.firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getInstallVersion(Context context) {

        String result = "";
        if (context != null) {
            // For game apps the stored version is used only once user_firstPlayTime holds a
            // non-zero value. Until then the current version name is returned.
            if (AppType.C_GAME_APP.equals(UserAppHelper.getAppType())) {
                if (GamePrefs.getInstance(context).getIntValue("user_firstPlayTime", 0)==0)
                    result = UserAppHelper.getVersionName(context);
                else
                    result = GamePrefs.getInstance(context).getStringValue("user_installVersion", result);
            } else {
                result = UserAppHelper.getVersionName(context);
                // Other apps record the current version the first time they are asked and return
                // the stored one afterwards. An app first run at 1.0 and later updated to 1.2
                // therefore still reports "1.0".
                String installversion = UserAppHelper.getSharePrefParamValue("user_installVersion", "");
                if (TextUtils.isEmpty(installversion)) {
                    UserAppHelper.setSharePrefParamValue("user_installVersion", result);
                } else {
                    result = installversion;
                }
            }
        }
        return result;
    }

    public boolean isInstallVersion(Context context) {
        String installVrsion = null;
        String version = null;
        if (context != null) {
            installVrsion = getInstallVersion(context);
            version = UserAppHelper.getVersionName(context);
        }
        // True only when the recorded install version is non-empty and equals the running version,
        // meaning no update since it was recorded. A null context gives false.
        return installVrsion != null && installVrsion.length() > 0 && installVrsion.equals(version);
    }

    public long getFirstLaunchTime(Context context) {
        if (firstLaunchTime == null) {
            // Called first so that on the very first launch the timestamp is stored before it is
            // read below.
            isFirstLaunch(context);
            firstLaunchTime = SharedPreferencesUtil.getInstance().getLongWithTag("AppLaunchPref", "FirstLaunchTime", 0l);
            // 未记录首次启动时间时，用用户安装的时间作为首次启动时间
            if (firstLaunchTime == 0) {
                firstLaunchTime = getFirstInstallTime(context);
            }
        }
        return firstLaunchTime;
    }

    public boolean isFirstLaunch(Context context) {
        if (firstLaunch == null) {
            // The flag defaults to true and is then saved as false together with the current time,
            // so only the first run after install sees true. The static cache keeps that answer
            // for the rest of the process.
            firstLaunch = SharedPreferencesUtil.getInstance().getBooleanWithTag("AppLaunchPref", "FirstLaunch", true);
            if (firstLaunch) {
                SharedPreferencesUtil.getInstance().setBooleanWithTag("AppLaunchPref", "FirstLaunch", false);
                SharedPreferencesUtil.getInstance().setLongWithTag("AppLaunchPref", "FirstLaunchTime", System.currentTimeMillis());
            }
        }
        return firstLaunch;
    }

    //判断是否有微博的客户端程序
    private static final String[] wbPackages = new String[]{"com.sina.weibo", "com.sina.weibog3"};
    public boolean isWbPackageInstalled(Context pContext){
        if (pContext == null) {
            return false;
        }
        boolean isInstalled = false;
        // Each listed package is checked for a service that handles the action, and the loop stops
        // at the first match.
        for (String packageName : wbPackages) {
            Intent intent = new Intent("com.sina.weibo.action.sdkidentity");
            intent.setPackage(packageName);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            PackageManager packageManager = pContext.getPackageManager();
            List<ResolveInfo> resolveInfoList = packageManager.queryIntentServices(intent, 0);
            if (resolveInfoList != null && !resolveInfoList.isEmpty()) {
                isInstalled = true;
                break;
            }
        }
        return isInstalled;
    }

}
