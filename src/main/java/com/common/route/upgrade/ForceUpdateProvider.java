/*
 * Starts an update check on an Activity and reports whether it is showing.
 */
package com.common.route.upgrade;

import android.app.Activity;

public interface ForceUpdateProvider {
    boolean isShowing();

    void startCheck(Activity activity);
}
