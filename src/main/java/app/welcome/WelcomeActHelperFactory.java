/*
 * Holds one static snapshot of a helper's countdown state so a new helper can continue it, and
 * picks the helper subclass by region. saveWelcomeActHelperInfo copies selected fields into a
 * fresh base helper and stores the view's ready state beside it; copyWelcomeActHelperInfo copies
 * those fields into another helper; clearWelcomeActHelperInfo resets both once the callback has
 * fired. A save must come before a copy.
 */
package app.welcome;

import com.common.common.UserApp;
import com.common.common.utils.LocalConfigUtils;

public class WelcomeActHelperFactory {

    public static WelcomeActHelper savedHelperInfo;
    public static int savedInitReadyState;

    public static void clearWelcomeActHelperInfo() {
        savedHelperInfo = null;
        savedInitReadyState = 0;
    }

    public static void saveWelcomeActHelperInfo(WelcomeActHelper helper, int initReadyState) {
        // Copies into a plain base helper: the callback, elapsed and maximum time and flags.
        // splashTaskFinish and the timers are not carried over.
        savedHelperInfo = new WelcomeActHelper();
        savedHelperInfo.completeCallback = helper.completeCallback;
        savedHelperInfo.realCostTime = helper.realCostTime;
        savedHelperInfo.showMaxTime = helper.showMaxTime;
        savedHelperInfo.arriveShowMinTime = helper.arriveShowMinTime;
        savedHelperInfo.timerStarted = helper.timerStarted;
        savedHelperInfo.initTaskNotified = helper.initTaskNotified;
        // Kept separately because the snapshot helper has no view to hold the state.
        savedInitReadyState = initReadyState;
        UserApp.LogD("WelcomeActHelperFactory", "saveWelcomeActHelperInfo bIsInitReady " + initReadyState + ", callbackInterface " + savedHelperInfo.completeCallback);
    }

    public static void copyWelcomeActHelperInfo(WelcomeActHelper newHelper) {
        // Reads the snapshot without a null check, so nothing may be copied after a clear or
        // before a save.
        newHelper.completeCallback = savedHelperInfo.completeCallback;
        newHelper.realCostTime = savedHelperInfo.realCostTime;
        newHelper.showMaxTime = savedHelperInfo.showMaxTime;
        newHelper.arriveShowMinTime = savedHelperInfo.arriveShowMinTime;
        newHelper.timerStarted = savedHelperInfo.timerStarted;
        newHelper.initTaskNotified = savedHelperInfo.initTaskNotified;
    }

    public static WelcomeActHelper create() {
        // Local configuration alone decides whether the China or foreign variant is returned.
        if (LocalConfigUtils.isLocalConfigInChina()) {
            return new WelcomeActHelperInChinaV2();
        } else {
            return new WelcomeActHelperInForeign();
        }
    }
}
