package app.channel;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import app.pay2.DigestUtil;

/**
 * 请求编码、MD5 签名、打包配置解密
 */
public class CryptoUtil {

    // 请求编码的密钥(已隐藏, 保持空白)与向量
    private static final String EASY_KEY = "";
    private static final String EASY_IV = "0000000000000000";

    /**
     * 可逆的请求编码: AES/CBC/PKCS5(EASY_KEY, EASY_IV) 后做 URL 安全、不换行的 Base64, 可直接放进查询串
     */
    public static String EasyEncrypt(String content) {
        if (content == null) {
            return "";
        }
        try {
            byte[] data = AesCipher.encrypt(content.getBytes("UTF-8"), EASY_KEY, EASY_IV);
            if (data == null) {
                return "";
            }
            return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            ComLogger.LogE("COM-CryptoUtil", "EasyEncrypt: " + e.getMessage());
            return "";
        }
    }

    public static String getMD5String(String content) {
        if (content == null) {
            content = "";
        }
        return DigestUtil.md5DigestAsHex(content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 解密 assets 中的打包配置(如 PrjBuild): Base64 的 AES/CBC/PKCS5 密文, 向量 "0000000000000000"
     */
    public static String getGeneralDecryptConfig(String key, String content) {
        if (content == null) {
            return null;
        }
        return AesCipher.decrypt(content.trim(), key, EASY_IV);
    }
}
