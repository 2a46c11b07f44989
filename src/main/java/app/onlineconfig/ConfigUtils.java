/*
 * Encrypts and decrypts stored online-config strings, and offers small helpers for files in the
 * app's private files directory plus two log tags. encodeData puts the app key from UserAppHelper
 * in front of an AES-encrypted payload. decodeData looks for that prefix, strips it and decrypts,
 * and returns any other input unchanged, so strings stored without encryption still read back.
 * Both methods, and decrypt, use the same class-level key. The file helpers resolve names through
 * the Context, so they all act on the same directory.
 */
package app.onlineconfig;

import userapp.UserAppHelper;

import android.content.Context;
import android.text.TextUtils;

import app.channel.AesCipher;
import app.channel.ComLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import crypto.ByteCipher;

/**
 * 在线参数工具依赖类
 */

public class ConfigUtils {
    /**
     * Key shared by encodeData, decodeData and decrypt; it is resolved once when the class loads,
     * so a value written by encodeData reads back only while this key stays the same.
     */
    private static final String decryptKey = ByteCipher.decrypt(
            new byte[]{},
            new byte[]{}
    );

    //混编加密
    public static String decodeData(String data) {

        // The app key does two jobs: it is the marker that says the data is encrypted, and it is
        // the prefix that encodeData writes.
        String appKey = UserAppHelper.getUmengAppKey();

        //如果以此东西开头，就是加密的
        if(!TextUtils.isEmpty(data) && data.startsWith(appKey)){
            // Strip the marker before decrypting; for example, with key "abc" the stored "abcXYZ"
            // leaves "XYZ" for AesCipher.
            data = data.substring(appKey.length());
            data = AesCipher.decrypt(data,decryptKey,"0000000000000000");
        }
        return data;
    }

    //混编加密
    public static String encodeData(String data){

        String appKey = UserAppHelper.getUmengAppKey();
        // The result is the plain app key followed by ciphertext, which is exactly the shape
        // decodeData tests for.
        return appKey + AesCipher.encrypt(data,decryptKey);
    }

    //检查文件是否存在
    public static boolean isFileExisted(Context context, String fileName) {
        // Resolved inside getFilesDir(), the directory that openFileInput and openFileOutput use,
        // so this check matches readFile and writeContentToFile.
        File file = new File(context.getFilesDir(), fileName);
        return file.exists();
    }

    //读取文件内容
    public static String readFile(Context context, String fileName) {
        FileInputStream in = null;
        BufferedReader reader = null;
        StringBuilder contentBuilder = new StringBuilder();
        try {
            in = context.openFileInput(fileName);
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            // readLine drops line terminators, so lines are joined with nothing between them; for
            // example, "a\nb" reads back as "ab".
            while ((line = reader.readLine()) != null) {
                contentBuilder.append(line);
            }
        } catch (IOException e) {
            // A missing file or a read error returns whatever was read so far, which is often the
            // empty string.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return contentBuilder.toString();
    }

    //写入内容到文件
    public static void writeContentToFile(Context context, String fileName, String content) {
        FileOutputStream out = null;
        try {
            // MODE_PRIVATE replaces any existing content, so a failed write would leave a
            // truncated file; the catch deletes it for that reason.
            out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // getBytes uses the platform default charset.
            out.write(content.getBytes());
        } catch (Exception e) {
           //写入失败则删除文件
            deleteFile(context,fileName);
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String decrypt(String content){
        // Skips the app-key prefix check, so callers must pass the bare ciphertext, unlike
        // decodeData.
        return AesCipher.decrypt(content,decryptKey,"0000000000000000");
    }

    public static boolean deleteFile(Context context,String fileName){
        return context.deleteFile(fileName);
    }

    public static void print(String msg){
        ComLogger.LogD("COM-NewOnlineParams", msg);
    }

    public static void printGame(String msg){
        ComLogger.LogD("COM-NewOnlineParams_gameCallback", msg);
    }
}
