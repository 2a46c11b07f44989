/*
 * Reads values from one MMKV instance with ID app_cm_mapid. The instance is opened on first access
 * and reused by every getter, and no write methods are offered.
 */
package app.prefs;

import com.tencent.mmkv.MMKV;

public class MmkvHelper {
    private static MMKV mmkv = null;

    /**
     * Lazy initialization with no locking: concurrent first calls may each call mmkvWithID before
     * the field is set.
     */
    private static MMKV getMmkv() {
        if (mmkv == null) {
            mmkv = MMKV.mmkvWithID("app_cm_mapid");
        }

        return mmkv;
    }

    /**
     * Builds namespaced keys, e.g. package com.a and key k give com.a$_k.
     */
    public static String getMMKVKey(String packageName, String key) {
        return packageName + "$_" + key;
    }


    public static boolean containsKey(String key) {
        return getMmkv().containsKey(key);
    }

    public static String getString(String key, String defValue) {
        return getMmkv().decodeString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getMmkv().decodeInt(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return getMmkv().decodeFloat(key, defValue);
    }

    /**
     * The boxed Boolean default is unboxed for decodeBool, so a null defValue throws
     * NullPointerException.
     */
    public static boolean getBoolean(String key, Boolean defValue) {
        return getMmkv().decodeBool(key, defValue);
    }
}
