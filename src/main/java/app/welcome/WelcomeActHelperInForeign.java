/*
 * Foreign variant with the same start and resume behaviour, but its ticks differ: a running tick
 * that finds the init task not yet requested sends the request instead of counting. Time toward
 * showMaxTime therefore starts only after the view has been asked to initialise.
 */
package app.welcome;

import com.common.common.UserApp;

public class WelcomeActHelperInForeign extends WelcomeActHelper {
    private static final String TAG = "COM-WelcomeActHelper";

    public WelcomeActHelperInForeign() {
        UserApp.LogD(TAG, "WelcomeActHelperInForeign Create ");
    }

    @Override
    public void handleResume() {
        super.handleResume();
        // Finishes at once if the view became ready while paused, when notifyTaskFinish would have
        // returned early.
        if (welcomeView.getWelcomeActInitReadyState() == 1) {
            notifyTaskFinish();
        }
    }

    /**
     * 开始计时
     */
    @Override
    public void startCountDown() {
        super.startCountDown();
        arriveShowMinTime = true;
        // While paused the request is left to the first running tick in timerPeriod.
        if (!activityRunning) {
            return;
        }
        initTaskNotified = true;
        welcomeView.notifyInitTask();
    }

    /**
     * 计时回调
     */
    @Override
    public void timerPeriod() {
        UserApp.LogD(TAG, "WelcomeActHelperInForeign 定时器打印 realCostTime：" + realCostTime + ",mActivityRunning: " + activityRunning + ",showMaxTime: " + showMaxTime + ",showMinTime: " + showMinTime + ",readyState: " + welcomeView.getWelcomeActInitReadyState());
        if (!activityRunning) return;
        // 初始化任务尚未通知时先通知，之后才开始累计计时
        if (initTaskNotified) {
            // Example: if started while paused, the first running tick only sends the request and
            // the 8000 ms limit is reached one tick later than otherwise.
            realCostTime += 200;
            checkTaskTimeout();
        } else {
            initTaskNotified = true;
            welcomeView.notifyInitTask();
        }
    }
}
