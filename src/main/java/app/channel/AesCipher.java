/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, moving text through UTF-8 bytes
 * and Base64 strings. The String encrypt path turns text into UTF-8 bytes and encrypts them with a
 * key and an IV, each built from a string that is padded with '0' or cut to 16 characters. It then
 * Base64-encodes the result, and decrypt(String...) reverses those steps. The byte-level methods
 * catch every exception, print it and return null, and the String decrypt passes that null on.
 */
package app.channel;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * @Description: AES加密解密的帮助类
 */
public class AesCipher {
    /**
     * Builds the key from the first 16 characters of the password, right-padded with '0'. For
     * example "abc" becomes "abc0000000000000", whose 16 UTF-8 bytes form an AES-128 key.
     */
    private static SecretKeySpec buildSecretKey(String password) {
        SecretKeySpec key = null;
        if (password == null) {
            password = "";
        }
        StringBuffer sb = new StringBuffer(16);
        sb.append(password);
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }
        byte[] raw = null;
        try {
            raw = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        key = new SecretKeySpec(raw, "AES");
        return key;
    }

    /**
     * Null or empty input returns null without decoding; the declared exception can only come from
     * Base64.decode on malformed text.
     */
    public static byte[] base64Decode(String cipherText) throws Exception {
        if (cipherText == null || cipherText.isEmpty()) {
            return null;
        }

        byte[] cipherByte = Base64.decode(cipherText, Base64.DEFAULT);
        return cipherByte;
    }

    /**
     * Base64.DEFAULT output contains line breaks, which Base64.decode with the same flag accepts,
     * so the two methods round-trip.
     */
    public static String base64Encode(byte[] bytes) {
        byte[] cipherText = Base64.encode(bytes, Base64.DEFAULT);
        String encodedCipherText = new String(cipherText);
        return encodedCipherText;
    }

    public static String decrypt(String cipherText, String password, String iv) {
        byte[] cipherByte = null;
        byte[] result = null;
        String resultStr = null;

        try {
            cipherByte = base64Decode(cipherText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        result = decrypt(cipherByte, password, iv);
        // Null here means the byte-level decrypt failed; for example, a wrong key or IV usually
        // breaks the padding check.
        if (result == null) {
            return null;
        }

        try {
            resultStr = new String(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    public static byte[] decrypt(byte[] cipherText, String password, String iv) {
        byte[] decryptedTextBytes = null;
        try {
            SecretKeySpec key = buildSecretKey(password);
            // A fresh Cipher is made on each call, so calls share no state. The key and IV strings
            // must match the ones used to encrypt.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, buildIv(iv));
            decryptedTextBytes = cipher.doFinal(cipherText);
        } catch (Exception e) {
            e.printStackTrace();
            decryptedTextBytes = null;
        }
        return decryptedTextBytes;
    }

    public static String encrypt(String clearText, String password) {
        // A null IV is treated exactly like an empty one by buildIv, so decrypting with a null or
        // empty iv matches this call.
        return encrypt(clearText, password, null);
    }

    public static String encrypt(String clearText, String password, String iv) {
        byte[] plainTextBytes = null;
        try {
            plainTextBytes = clearText.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] encryptTextBytes = encrypt(plainTextBytes, password, iv);
        return base64Encode(encryptTextBytes);
    }

    public static byte[] encrypt(byte[] plainTextBytes, String secretValue, String iv) {
        byte[] buff = null;
        try {
            SecretKeySpec key = buildSecretKey(secretValue);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, buildIv(iv));
            buff = cipher.doFinal(plainTextBytes);
        } catch (Exception e) {
            e.printStackTrace();
            buff = null;
        }

        return buff;
    }

    /**
     * Mirrors buildSecretKey: the IV string is cut or '0'-padded to 16 characters, so
     * "12345678901234567890" uses only "1234567890123456".
     */
    private static IvParameterSpec buildIv(String iv) {
        if (iv == null) {
            iv = "";
        }
        StringBuffer sb = new StringBuffer(16);
        sb.append(iv);
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }
        byte[] raw = null;
        try {
            raw = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new IvParameterSpec(raw);
    }
}
