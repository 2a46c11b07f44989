/*
 * Initializes analytics with a Context and remote config separately, reads remote config values by
 * key, logs events as a Bundle or a map, and sets user properties and DMA consent.
 */
package com.common.route.statistic.firebase;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/** Firebase 统计与远程配置模块 */
public interface FirebaseProvider {
    void fireConfigInit();

    void firebaseInit(Context context);

    String getFireConfigValue(String configKey);

    void onEventBundle(String key, Bundle bundle);

    void onEventMap(String key, Map<String, Object> parameterMap);

    void setDMAConsent();

    void setUserProperty(String key, String value);
}
