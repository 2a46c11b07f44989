/*
 * Gathers device and app facts for server requests. getLanguage maps the device's primary locale
 * language to a short code through ordered checks. getOtherParams writes the device ID, app ID,
 * package, version, model, OS version, channel, language, root state, feedback support and network
 * group into a JSON object supplied by the caller.
 */
package app.device;

import userapp.AdsConfig;
import userapp.UserAppHelper;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.common.common.AppType;

import app.channel.AppSettings;

import netgroup.NetGroupManager;

import java.util.Locale;

import org.json.JSONObject;

public class DeviceParams {

    /**
     * On API 24 and above the first entry of the default LocaleList is used, so the user's top
     * preference wins; older versions use Locale.getDefault(). Checks run in order and the first
     * match decides, and a language matched by none returns "other".
     */
    public static String getLanguage() {
        String lan;
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        lan = locale.getLanguage();
        String language;
        if (lan.contains("")) {
            language = "";
            String lang = locale.toString();
            if (lang.contains("") || lang.contains("")) {
                language = "";
            }
        } else {
            if (Locale.ENGLISH.getLanguage().equals(lan)
                    || Locale.UK.getLanguage().equals(lan)
                    || Locale.US.getLanguage().equals(lan)) {
                language = "";
            } else if (Locale.FRANCE.getLanguage().equals(lan) || Locale.FRENCH.getLanguage().equals(lan)) {
                language = "";
            } else if (Locale.ITALIAN.getLanguage().equals(lan) || Locale.ITALY.getLanguage().equals(lan)) {
                language = "";
            } else if (Locale.GERMAN.getLanguage().equals(lan) || Locale.GERMANY.getLanguage().equals(lan) ||
                    Locale.GERMAN.getLanguage().equals(lan)) {
                language = "";
            } else if (Locale.KOREAN.getLanguage().equals(lan) || Locale.KOREA.getLanguage().equals(lan)) {
                language = "";
            } else if (Locale.JAPAN.getLanguage().equals(lan) || Locale.JAPANESE.getLanguage().equals(lan)) {
                language = "";
            } else if ("".equalsIgnoreCase(lan)) {
                language = "";
            } else if ("".equalsIgnoreCase(lan)) {
                language = "";
            } else if ("".equalsIgnoreCase(lan)) {
                language = "";
            } else if ("".equalsIgnoreCase(lan)) {
                language = "";
            } else if ("".equalsIgnoreCase(lan) || "".equalsIgnoreCase(lan)) {
                language = "";
            } else if ("".equalsIgnoreCase(lan)) {
                language = "";
            } else if ("".equalsIgnoreCase(lan)) {
                language = "";
            } else {
                language = "other";
            }
        }
        return language;
    }


    /**
     * Fills root in place and returns nothing. Any exception is caught and printed, so fields put
     * before the failure stay in root and later ones are missing.
     */
    public static void getOtherParams(JSONObject root, Context sc) {
        try {
            root.put("deviceid", UserAppHelper.getDeviceId(false));
            // SDK-type apps are marked with proxy "1" and use the app ID from AppSettings; other
            // apps send the Umeng app key as appid.
            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                root.put("proxy", "1");
                root.put("appid", AppSettings.getAppId(sc));
            } else {
                root.put("appid", UserAppHelper.getUmengAppKey());
            }
            root.put("pkgid", UserAppHelper.getAppPkgName(sc));
            root.put("appver", UserAppHelper.getVersionName(sc));
            root.put("devver", "1.1");
            root.put("devicemodel", String.format(Locale.ENGLISH, "", Build.MANUFACTURER, Build.PRODUCT, Build.BRAND, Build.MODEL));
            root.put("", "1");

            String osVersion = UserAppHelper.getOsVersion();
            root.put("osver", osVersion);
            String channel = UserAppHelper.getAppChannelStatic();
            root.put("", channel);
            String lang = getLanguage();
            root.put("lang", lang);
            // Root state is sent as "1" or "0".
            String isRoot = UserAppHelper.isRootSystem() ? "1" : "0";
            root.put("isroot", isRoot);

            root.put("version", "1" + ".0");
            // When image feedback is supported, "1" is sent; otherwise "2" is sent together with a
            // fileNames entry.
            if (AdsConfig.getAdsContantValueBool("isFeedbackSupportImage", false)) {
                root.put("feedsupport","1");
            }else{
                root.put("feedsupport","2");
                root.put("fileNames","");
            }
            String styletype = NetGroupManager.getInstance().getNetGroup();
            // styletype is included only when the network group is non-empty.
            if (!TextUtils.isEmpty(styletype)){
                root.put("styletype",styletype);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
