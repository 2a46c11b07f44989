/*
 * Reads game settings from three stores in layers and writes them to two of them. Each getter
 * looks in the user SharedPreferences file first, then in the Cocos2dx SharedPreferences file,
 * then in MMKV under a key that MmkvHelper builds from the Cocos2dx file name and the setting
 * name, and only then returns the caller's default. Each setter writes the same value to both
 * SharedPreferences files with apply(), so the write is queued asynchronously and MMKV is not
 * touched. One shared instance is created lazily through getInstance.
 */
package app.channel;

import android.content.Context;
import android.content.SharedPreferences;

import app.prefs.MmkvHelper;

public class GamePrefs {
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile GamePrefs instance;
    private SharedPreferences cocos2dxPrefs;
    private SharedPreferences userPrefs;

    /**
     * Both files are opened from the application context, so the singleton holds no Activity. The
     * context from the first getInstance caller is the only one ever used.
     */
    private GamePrefs(Context context) {
        cocos2dxPrefs = context.getApplicationContext().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);//游戏
        userPrefs = context.getApplicationContext().getSharedPreferences("GameUserPrefsFile", Context.MODE_PRIVATE);//用户
    }

    public static GamePrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (GamePrefs.class) {
                if (instance == null) {
                    instance = new GamePrefs(context);
                }
            }
        }
        return instance;
    }


    /**
     * Setters write both files, so a key in userPrefs normally shadows the same key in the
     * Cocos2dx file. MMKV is read only when neither file contains the key.
     */
    public boolean getBooleanValue(String pName, boolean defVal) {
        if (userPrefs.contains(pName))
            return userPrefs.getBoolean(pName,false);

        if (cocos2dxPrefs.contains(pName)) {
            return cocos2dxPrefs.getBoolean(pName, defVal);
        } else {
            String mmkvKey = MmkvHelper.getMMKVKey("Cocos2dxPrefsFile", pName);
            if (MmkvHelper.containsKey(mmkvKey)) {
                return MmkvHelper.getBoolean(mmkvKey, defVal);
            }
            return defVal;
        }
    }

    public int getIntValue(String pName, int defVal) {
        if (userPrefs.contains(pName))
            return userPrefs.getInt(pName,defVal);

        if (cocos2dxPrefs.contains(pName)) {
            return cocos2dxPrefs.getInt(pName, defVal);
        } else {
            String mmkvKey = MmkvHelper.getMMKVKey("Cocos2dxPrefsFile", pName);
            if (MmkvHelper.containsKey(mmkvKey)) {
                return MmkvHelper.getInt(mmkvKey, defVal);
            }
            return defVal;
        }
    }

    public String getStringValue(String pName, String defVal) {
        if (userPrefs.contains(pName))
            return userPrefs.getString(pName,null);

        if (cocos2dxPrefs.contains(pName)) {
            return cocos2dxPrefs.getString(pName, null);
        } else {
            String mmkvKey = MmkvHelper.getMMKVKey("Cocos2dxPrefsFile", pName);
            if (MmkvHelper.containsKey(mmkvKey)) {
                return MmkvHelper.getString(mmkvKey, defVal);
            }
            return defVal;
        }
    }

    /**
     * Writing userPrefs too keeps the key visible at the first lookup step. apply() returns before
     * the values reach disk.
     */
    public void setBooleanValue(String pName, boolean pValue) {
        userPrefs.edit().putBoolean(pName, pValue).apply();
        cocos2dxPrefs.edit().putBoolean(pName, pValue).apply();
    }

    public void setIntValue(String pName, int pValue) {
        userPrefs.edit().putInt(pName, pValue).apply();
        cocos2dxPrefs.edit().putInt(pName, pValue).apply();
    }

    public void setStringValue(String pName, String pValue) {
        userPrefs.edit().putString(pName, pValue).apply();
        cocos2dxPrefs.edit().putString(pName, pValue).apply();
    }

}
