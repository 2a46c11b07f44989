/*
 * Region variant that treats the minimum display time as reached at once and asks the view to
 * start its init work when the countdown starts. If the countdown started while paused,
 * handleResume sends that request instead, and it finishes early once the view reports ready state
 * 1.
 */
package app.welcome;

import com.common.common.UserApp;

public class WelcomeActHelperInChinaV2 extends WelcomeActHelper {
    private static final String TAG = "COM-WelcomeActHelper";

    public WelcomeActHelperInChinaV2() {
        UserApp.LogD(TAG, "WelcomeActHelperInChinaV2 Create ");
    }

    /**
     * 开始计时
     */
    @Override
    public void startCountDown() {
        super.startCountDown();
        arriveShowMinTime = true;
        // While paused the init request is deferred; handleResume sends it once timerStarted is
        // true.
        if (!activityRunning) {
            return;
        }
        initTaskNotified = true;
        welcomeView.notifyInitTask();
    }

    /**
     * 恢复时补发初始化任务通知，并检查初始化是否已就绪
     */
    @Override
    public void handleResume() {
        super.handleResume();
        // timerStarted true 说明 startCountDown 已经走过，可以通知初始化任务了
        if (!initTaskNotified && timerStarted) {
            initTaskNotified = true;
            welcomeView.notifyInitTask();
        }
        // notifyTaskFinish returns early while paused, so a screen that became ready then is
        // finished here.
        if (welcomeView.getWelcomeActInitReadyState() == 1) {
            notifyTaskFinish();
        }
    }
}
