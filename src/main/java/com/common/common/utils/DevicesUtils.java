package com.common.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.common.route.deviceinfo.DeviceInfoProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import provider.ProviderRegistry;

/**
 * 设备信息工具，设备标识取自DeviceInfoProvider
 */
public class DevicesUtils {
    private static final String UUID_KEY = "COM-DevicesUtils-uuid";

    private static DeviceInfoProvider provider() {
        return ProviderRegistry.getInstance().getSingleProvider(DeviceInfoProvider.class);
    }

    public static String getAndroidId() {
        DeviceInfoProvider p = provider();
        return p == null ? "" : p.getAndroidId();
    }

    public static String getIMEI() {
        DeviceInfoProvider p = provider();
        return p == null ? "" : p.getDeviceId();
    }

    public static String getIMSI() {
        DeviceInfoProvider p = provider();
        return p == null ? "" : p.getSubscriberId();
    }

    public static String getICCID() {
        DeviceInfoProvider p = provider();
        return p == null ? "" : p.getSimSerialNumber();
    }

    public static String getLocalMacAddress() {
        DeviceInfoProvider p = provider();
        return p == null ? "" : p.getMac();
    }

    public static String getLocalMacAddress(Context context) {
        return getLocalMacAddress();
    }

    /**
     * 设备ID：useImei时先取IMEI，再取ANDROID_ID，都没有时用本地保存的UUID
     */
    public static String getDeviceId(boolean useImei) {
        if (useImei) {
            String imei = getIMEI();
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
        }
        String androidId = getAndroidId();
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        return getUUID();
    }

    public static String getDeviceId() {
        return getDeviceId(true);
    }

    public static synchronized String getUUID() {
        String uuid = SharedPreferencesUtil.getInstance().getString(UUID_KEY, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharedPreferencesUtil.getInstance().setString(UUID_KEY, uuid);
        }
        return uuid;
    }

    // OAID需要移动安全联盟SDK，未接入时为空
    public static String getOAID() {
        return "";
    }

    public static String getOsCountryCode(Context context) {
        DeviceInfoProvider p = provider();
        String code = p == null ? "" : p.getOsCountryCode();
        return code == null ? "" : code.toUpperCase(Locale.ENGLISH);
    }

    public static String getOsTimeZone(Context context) {
        return TimeZone.getDefault().getID();
    }

    public static String getOsLanguage(Context context) {
        return localeOf(Resources.getSystem().getConfiguration()).getLanguage();
    }

    public static String getAppLanguage(Context context) {
        return localeOf(context.getResources().getConfiguration()).getLanguage();
    }

    private static Locale localeOf(Configuration config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return config.getLocales().get(0);
        }
        return config.locale;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getMode() {
        return Build.MODEL;
    }

    public static String getCpuAbi() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getCpuId() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.startsWith("Serial") && line.contains(":")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getPhoneInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getPhoneInfo2() {
        return Build.BRAND + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE;
    }

    public static boolean isRootSystem() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRunningInEmualtor() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }

    public static boolean isEmulator(Context context) {
        return isRunningInEmualtor();
    }

    public static boolean isTabletDevice(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
