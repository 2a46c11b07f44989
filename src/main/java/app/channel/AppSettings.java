/*
 * Reads and writes app-wide configuration, mostly SharedPreferences values stored through
 * SharedPreferencesUtil under key names computed by ByteCipher.decrypt when the class loads. Most
 * getters and setters wrap the storage call in a try/catch that logs the error. Getters then
 * return a fixed default (empty string, 0 or false), so callers cannot tell a missing value from a
 * failed read. getCompanyName and getUmengAppKey instead load once from an asset file and the
 * manifest metadata and keep the result in static fields. getAppsflyerId caches a preference value
 * the same way.
 */
package app.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.common.common.utils.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

import userapp.UserAppHelper;
import app.report.BuglyHelper;
import crypto.ByteCipher;

/**
 * 配置
 */
public class AppSettings {

    // Bugly key
    private static final String buglyKeyName = ByteCipher.decrypt(new byte[]{},new byte[]{});
    // 友盟AppKey
    private static final String umengKeyName = ByteCipher.decrypt(new byte[]{},new byte[]{});

    // 头条名称
    private static final String toutiaoNameKey = ByteCipher.decrypt(new byte[]{},new byte[]{});
    // 头条 id
    private static final String toutiaoIdKey = ByteCipher.decrypt(new byte[]{},new byte[]{});
    // 头条注册
    private static final String toutiaoRegisterKey = ByteCipher.decrypt(new byte[]{},new byte[]{});

    // 公司名
    private static String companyName;

    /**
     * Key names are computed once at class initialization; changing one leaves values stored under
     * the old name unreachable.
     */
    private static final String appKeyName = ByteCipher.decrypt(new byte[]{},new byte[]{});

    private static final String appIdKey = ByteCipher.decrypt(new byte[]{},new byte[]{});

    /**
     * Returns "" both when nothing is stored and when the read throws.
     */
    public static String getAppId(Context context) {
        try {
            return SharedPreferencesUtil.getInstance().getString(context, appIdKey, "");
        } catch (Exception e) {
            ComLogger.LogE("COM-UnionIdUtils", e.getMessage());
            return "";
        }
    }

    // 友盟AppKey
    private static String cachedUmengAppKey = "";

    public static String getAppUmengKey(Context context) {
        try {
            return SharedPreferencesUtil.getInstance().getString(context, umengKeyName, "");
        } catch (Exception e) {
            ComLogger.LogE("COM-UnionIdUtils", e.getMessage());
            return "";
        }
    }

    private static String appsflyerId;

    public static String getAppsflyerId(Context context) {
        // Only a non-empty value is cached, so while the stored value is empty every call reads
        // the preference again.
        if (TextUtils.isEmpty(appsflyerId)) {
            // Unlike the other getters this read is not wrapped in try/catch, so storage
            // exceptions reach the caller.
            appsflyerId = SharedPreferencesUtil.getInstance().getString(context,"APPSFLY_ID" , "");
        }
        return appsflyerId;
    }

    public static String getBuglyKey(Context context) {
        try {
            return SharedPreferencesUtil.getInstance().getString(context, buglyKeyName, "");
        } catch (Exception e) {
            ComLogger.LogE("COM-UnionIdUtils", e.getMessage());
            return "";
        }
    }

    public static String getCompanyName() {
        // Set to "" before loading, so a missing asset or bad JSON is tried only once; later calls
        // return "" without retrying.
        if (companyName == null) {
            companyName = "";
            // 加载配置
            Context context = UserAppHelper.curApp();
            final String str = AssetReader.getFromAssets(context, "PrjBuild");
            // A null asset result leaves the empty company name cached.
            if (str == null) {
                return companyName;
            }
            // The asset text is decrypted first, and the result must parse as a JSON object.
            final String cnt = CryptoUtil.getGeneralDecryptConfig(ByteCipher.decrypt(new byte[]{},new
                    byte[]{}), str);
            try {
                JSONObject object = new JSONObject(cnt);
                // A missing company field makes get throw JSONException, which leaves "" in place.
                companyName = (String) object.get("company");
            } catch (JSONException e) {
                ComLogger.LogD("Company配置文件未检测到");
            }
        }
        return companyName;
    }

    private static AppSettings instance;

    private AppSettings() {
    }

    /**
     * Needed only for getUmengAppKey, the one instance method; everything else here is static.
     */
    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public static int getToutiaoId(Context context) {
        try {
            // Returns 0 when the value is absent or the read fails.
            return SharedPreferencesUtil.getInstance().getInt(context, toutiaoIdKey, 0);
        } catch (Exception e) {
            ComLogger.LogE("COM-UnionIdUtils", e.getMessage());
            return 0;
        }
    }

    public static String getToutiaoName(Context context) {
        try {
            return SharedPreferencesUtil.getInstance().getString(context, toutiaoNameKey, "");
        } catch (Exception e) {
            ComLogger.LogE("COM-UnionIdUtils", e.getMessage());
            return "";
        }
    }

    public static boolean getToutiaoRegister(Context context) {
        try {
            return SharedPreferencesUtil.getInstance().getBoolean(context, toutiaoRegisterKey, false);
        } catch (Exception e) {
            ComLogger.LogE("COM-UnionIdUtils", e.getMessage());
            return false;
        }
    }

    public static void setAppId(Context context, String key) {
        try {
            SharedPreferencesUtil.getInstance().setString(context, appIdKey, key);
        } catch (Exception e) {
            ComLogger.LogE("COM-UnionIdUtils", e.getMessage());
        }
    }

    public static void setBuglyKey(Context context, String key) {
        try {
            SharedPreferencesUtil.getInstance().setString(context, buglyKeyName, key);
        } catch (Exception e) {
            ComLogger.LogE("COM-UnionIdUtils", e.getMessage());
        }
    }

    public static void setToutiaoId(Context context, String value) {
        try {
            // Integer.valueOf throws for null or non-numeric text; the exception is logged and
            // nothing is stored.
            SharedPreferencesUtil.getInstance().setInt(context, toutiaoIdKey, Integer.valueOf(value));
        } catch (Exception e) {
            ComLogger.LogE("COM-UnionIdUtils", e.getMessage());
        }
    }

    public static void setToutiaoName(Context context, String value) {
        try {
            SharedPreferencesUtil.getInstance().setString(context, toutiaoNameKey, value);
        } catch (Exception e) {
            ComLogger.LogE("COM-UnionIdUtils", e.getMessage());
        }
    }

    public static void setToutiaoRegister(Context context, boolean value) {
        try {
            SharedPreferencesUtil.getInstance().setBoolean(context, toutiaoRegisterKey, value);
        } catch (Exception e) {
            ComLogger.LogE("COM-UnionIdUtils", e.getMessage());
        }
    }

    public static void setUmengKey(Context context, String key) {
        try {
            SharedPreferencesUtil.getInstance().setString(context, umengKeyName, key);
        } catch (Exception e) {
            ComLogger.LogE("COM-UnionIdUtils", e.getMessage());
        }
    }


    public static void toutiaoRegister(Context ctx) {
        // A failed read also yields false, which leads to a write of true.
        boolean isRegister = AppSettings.getToutiaoRegister(ctx);
        if (!isRegister) {
            AppSettings.setToutiaoRegister(ctx, true);
        }
    }


    // 友盟AppKey
    public String getUmengAppKey() {
        // Loads the UMENG_APPKEY manifest metadata into the static cache and tries again on later
        // calls while the cache is empty.
        if (TextUtils.isEmpty(cachedUmengAppKey)) {
            try {
                ApplicationInfo appInfo = UserAppHelper.curApp().getPackageManager()
                        .getApplicationInfo(UserAppHelper.curApp().getPackageName(), PackageManager
                                .GET_META_DATA);
                cachedUmengAppKey = ObjectConverter.ObjectToString(appInfo.metaData.get("UMENG_APPKEY"));
            } catch (Throwable e) {
                // Any error, including a null metaData bundle when the app declares none, goes to
                // BuglyHelper and leaves the cache unchanged.
                BuglyHelper.postCatchedException(e);
            }
        }
        return cachedUmengAppKey;
    }
}
