package crypto;

/**
 * 隐藏字符串: 本工程中的密文均已去除, decrypt 一律返回空串
 */
public class ByteCipher {

    public static String decrypt(byte[] data, byte[] key) {
        return "";
    }
}
