package app.channel;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.common.common.utils.SharedPreferencesUtil;

/**
 * 版本信息
 */
public class VersionUtil {

    private static VersionUtil instance;

    private VersionUtil() {
    }

    public static VersionUtil getInstance() {
        if (instance == null) {
            synchronized (VersionUtil.class) {
                if (instance == null) {
                    instance = new VersionUtil();
                }
            }
        }
        return instance;
    }

    private PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            ComLogger.LogE("COM-VersionUtil", "getPackageInfo: " + e.getMessage());
            return null;
        }
    }

    public int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    // 版本名, 去掉 "-" 之后的后缀
    public String getVersionName(Context context) {
        String name = getVersionNameOrg(context);
        int index = name.indexOf('-');
        return index > 0 ? name.substring(0, index) : name;
    }

    // 清单中的原始版本名
    public String getVersionNameOrg(Context context) {
        PackageInfo info = getPackageInfo(context);
        return (info == null || info.versionName == null) ? "" : info.versionName;
    }

    public void setLastVer(Context context) {
        SharedPreferencesUtil.getInstance().setString(context, AdzConfig.LAST_VER_KEY, getVersionName(context));
    }
}
