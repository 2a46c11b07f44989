/*
 * Initializes messaging and handles incoming messages from a Bundle, which isValidFCMBundle can
 * test, or from a remote message object.
 */
package com.common.route.statistic.firebase;

import android.os.Bundle;

/** Firebase 云消息模块 */
public interface FCMProvider {
    void fcmInit();

    boolean isValidFCMBundle(Bundle bundle);

    void receiveMessageFromBundle(Bundle bundle);

    void receiveMessageFromRemoteMessage(Object remoteMessage);
}
