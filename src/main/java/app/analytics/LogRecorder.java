/*
 * Starts logcat recording through the shared LogcatRecorder for the given context, with no extra
 * option.
 */
package app.analytics;

import android.content.Context;

import com.common.route.log.LogRecordProvider;

import logcat.recorder.LogcatRecorder;

public class LogRecorder implements LogRecordProvider {

    @Override
    public void startRecord(Context context) {
        LogcatRecorder.getInstance(context).startRecord(null);
    }
}
