// The stub servers' side of the app's wire encoding: AES/CBC/PKCS5 with the blank hidden key and IV "0000000000000000" (both padded with '0' or cut to 16 characters, as app.channel.AesCipher does), Base64, MD5 signs; plain Java so a server also runs alone.
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class StubCipher {
    private static final String KEY = "";
    private static final String IV = "0000000000000000";

    private StubCipher() {
    }

    private static byte[] pad16(String s) {
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() < 16) {
            sb.append('0');
        }
        sb.setLength(16);
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(pad16(KEY), "AES"), new IvParameterSpec(pad16(IV)));
        return c;
    }

    /** Base64 (standard alphabet) of the encrypted text. */
    static String encrypt(String text) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plain text of Base64 data read with the given decoder; null when it does not decode. */
    static String decrypt(String base64, Base64.Decoder decoder) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(decoder.decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
