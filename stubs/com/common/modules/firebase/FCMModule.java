// Stand-in for the Firebase Cloud Messaging module (FCMProvider): keeps the messages it receives.
package com.common.modules.firebase;

import android.os.Bundle;
import android.util.Log;

import com.common.route.statistic.firebase.FCMProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FCMModule implements FCMProvider {
    private static final String TAG = "FCMModule";

    public volatile boolean initialized;
    public final List<Object> messages = Collections.synchronizedList(new ArrayList<Object>());

    @Override
    public void fcmInit() {
        initialized = true;
    }

    /** An FCM notification bundle carries the message id under "google.message_id". */
    @Override
    public boolean isValidFCMBundle(Bundle bundle) {
        return bundle != null && bundle.containsKey("google.message_id");
    }

    @Override
    public void receiveMessageFromBundle(Bundle bundle) {
        messages.add(bundle);
        Log.i(TAG, "message " + bundle);
    }

    @Override
    public void receiveMessageFromRemoteMessage(Object remoteMessage) {
        messages.add(remoteMessage);
        Log.i(TAG, "message " + remoteMessage);
    }
}
