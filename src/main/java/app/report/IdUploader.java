/*
 * Keeps the last value seen for each id type and forwards new or changed values to
 * FirebaseFacade.setUserProperty. A static map guarded by the class lock holds the values, and
 * getUserDefinedProperties hands out a copy so callers can read it without the lock.
 */
package app.report;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.channel.ComLogger;

/**
 * 设备 id(如 gaid)取到后作为用户属性上报; 在线参数请求也带上这些属性
 */
public class IdUploader {
    private static final String TAG = "COM-IdUploader";
    private static final Map<String, Object> userProperties = new HashMap<>();

    public static synchronized Map<String, Object> getUserDefinedProperties() {
        return new HashMap<>(userProperties);
    }

    public static void notifyIdFetchedAndUploadIfNecessary(String idType, String idVal) {
        if (TextUtils.isEmpty(idType) || TextUtils.isEmpty(idVal)) {
            return;
        }
        synchronized (IdUploader.class) {
            // A repeated value returns early, so each distinct value is uploaded once per process;
            // the log and the upload run outside the lock.
            if (idVal.equals(userProperties.get(idType))) {
                return;
            }
            userProperties.put(idType, idVal);
        }
        ComLogger.LogD(TAG, "upload " + idType + " = " + idVal);
        FirebaseFacade.setUserProperty(idType, idVal);
    }
}
