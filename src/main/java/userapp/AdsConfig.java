/*
 * Holds build-time constants in two static maps and reads them through typed getters that fall
 * back to a caller's default. Flags accept "true" in any case or "1", ints are trimmed and parsed,
 * and the pay lookup tries a second key before using the default.
 */
package userapp;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地常量配置(打包时写入), 按 key 读取
 */
public class AdsConfig {

    /**
     * Filled once by the static block; values are kept as strings and parsed on each read.
     */
    private static final Map<String, String> adsConstants = new HashMap<String, String>();
    private static final Map<String, String> payConstants = new HashMap<String, String>();

    static {
        adsConstants.put("APISIX_APPID", "");
        adsConstants.put("APISIX_KEY", "");
        adsConstants.put("APISIX_PUBLIC_KEY", "");
        adsConstants.put("PublishLocal", "");
        adsConstants.put("channelEndWithLocal", "false");
        adsConstants.put("isFeedbackSupportImage", "false");
        adsConstants.put("enableRemoveNewOrder", "0");
        adsConstants.put("enablePayApiV3", "0");
        adsConstants.put("CERTIFICATION_BY_GAME", "false");
        adsConstants.put("AppLoginType", "30");
        adsConstants.put("forceLogin", "0");

        payConstants.put("Base64EncodedPublicKey", "");
    }

    public static boolean getAdsContantValueBool(String key, boolean def) {
        String value = adsConstants.get(key);
        // An absent key and an empty value both give def, so blank entries such as "PublishLocal"
        // act as unset.
        if (value == null || value.length() == 0) {
            return def;
        }
        // Any other non-empty value is false: "0" or "yes" returns false, not def.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public static int getAdsContantValueInt(String key, int def) {
        String value = adsConstants.get(key);
        if (value == null || value.length() == 0) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static String getAdsContantValueString(String key, String def) {
        String value = adsConstants.get(key);
        // Unlike the bool and int getters, an empty stored value is returned as "" rather than
        // def.
        return value == null ? def : value;
    }

    // 支付常量: 先取 key, 再取 altKey, 都没有则返回 def
    public static String getPayConstantValueString(String key, String altKey, String def) {
        String value = payConstants.get(key);
        // altKey is consulted only when key is absent, not when its value is empty.
        if (value == null) {
            value = payConstants.get(altKey);
        }
        return value == null ? def : value;
    }
}
