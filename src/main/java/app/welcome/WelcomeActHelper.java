/*
 * Tracks how long a welcome screen has been shown and decides when to report completion to a
 * callback. A Timer fires every 200 ms on its own thread and posts message 0 to a main-looper
 * Handler, which calls timerPeriod; that adds 200 ms to realCostTime only while activityRunning is
 * true, then compares it with showMaxTime. On timeout the view's ready state is set to -1, and
 * notifyTaskFinish reports onSuccess or onFail by that state before releasing the timers. A view
 * must be attached before the timer path or notifyTaskFinish runs, since both read it; detach
 * saves unfinished state to WelcomeActHelperFactory and drops the view.
 */
package app.welcome;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.common.common.UserApp;
import com.common.route.WelcomeActRoute;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActHelper {

    private static final String TAG = "COM-WelcomeActHelper";


    /**
     * Bound to the main looper so work posted from the Timer thread runs on the main thread; what
     * 0 is a timer tick and 1 runs checkWelcomeIsReady.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    // Skips a tick when no view is attached, because timerPeriod reads the view's
                    // ready state.
                    if (welcomeView == null) {
                        UserApp.LogD(TAG, "handle timer period message ，but iWelcomeView is null ");
                    } else {
                        timerPeriod();
                    }
                    break;
                case 1:
                    checkWelcomeIsReady();
                    break;
            }
        }
    };
    /**
     * Created up front; createTimerTask makes a new one if releaseTimers has set it to null.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask;
    //最小显示时间
    public long showMinTime = 0;
    //最大显示时间
    public long showMaxTime = 8 * 1000;
    //开屏广告成功后追加的缓冲时间
    private long downloadBufferTime_Const = 2000;
    //累计已经计时的时间，只有欢迎页在前面时才累计，后台暂停累计
    public long realCostTime;

    //app是否在前面
    public boolean activityRunning = true;

    public WelcomeActRoute.WelcomeActCompleteInterface completeCallback;

    public boolean arriveShowMinTime;

    public boolean splashTaskFinish;
    public WelcomeView welcomeView;

    /**
     * 计时已经开始
     */
    public boolean timerStarted;

    /**
     * 初始化任务是否已经通知
     */
    public boolean initTaskNotified;

    public void startCountDown() {
        UserApp.LogD(TAG, "startCountDown 调用mActivityRunning: " + activityRunning);
        createTimerTask();
    }

    public void notifySplashAdSuccess(long costTime) {
        // The limit only grows. Example: realCostTime 3000 and costTime 4000 plus the 2000 buffer
        // give 9000, which is above 8000, so showMaxTime becomes 9000.
        if (realCostTime + costTime + downloadBufferTime_Const > this.showMaxTime) {
            showMaxTime = realCostTime + costTime + downloadBufferTime_Const;
        }
        UserApp.LogD(TAG, "notifySplashAdSuccess showMaxTime:" + showMaxTime);
    }

    public void timerPeriod() {
        UserApp.LogD(TAG, "定时器打印 realCostTime：" + realCostTime + ",mActivityRunning: " + activityRunning + ",showMaxTime: " + showMaxTime + ",showMinTime: " + showMinTime + ",readyState: " + welcomeView.getWelcomeActInitReadyState());
        if (!activityRunning) return;
        // Counts the fixed 200 ms period per tick rather than measured time, so ticks while paused
        // add nothing.
        realCostTime += 200;
        checkTaskTimeout();
    }

    public void detach() {
        // State is saved only while a callback is still waiting, so a later helper can continue
        // the same countdown.
        if(!splashTaskFinish && completeCallback != null){
            WelcomeActHelperFactory.saveWelcomeActHelperInfo(this, welcomeView.getWelcomeActInitReadyState());
        }
        releaseTimers();
        welcomeView = null;
    }

    public void handleResume() {
        UserApp.LogD(TAG, "启动计时器");
        activityRunning = true;
    }

    public void handlePause() {
        UserApp.LogD(TAG, "暂停计时器");
        activityRunning = false;
    }

    public void checkWelcomeIsReady() {

    }

    public void notifyTaskFinish() {
        UserApp.LogD(TAG, "notifyTaskFinish() -arriveShowMinTime:" + arriveShowMinTime + ",isSplashTaskFinish:" + splashTaskFinish + ",mActivityRunning:" + activityRunning);
        // Each guard returns without finishing; a later call (a timer tick or a subclass's
        // handleResume) must retry.
        if (!activityRunning) {
            return;
        }
        if (splashTaskFinish) {
            return;
        }
        if (!arriveShowMinTime) {
            return;
        }

        // Set before the callback runs so any re-entrant call returns at the guard above.
        splashTaskFinish = true;

        if (completeCallback != null) {
            // Only state 1 counts as success; any other value, including -1 from a timeout, gives
            // onFail.
            if (welcomeView.getWelcomeActInitReadyState() == 1) {
                completeCallback.onSuccess();
            } else {
                completeCallback.onFail();
            }
            // Clearing the callback and the saved snapshot makes the result fire once.
            completeCallback = null;
            WelcomeActHelperFactory.clearWelcomeActHelperInfo();
        }
        releaseTimers();
    }

    public void setListener(WelcomeActRoute.WelcomeActCompleteInterface listener) {
        this.completeCallback = listener;
    }

    public void attach(WelcomeView view) {
        welcomeView = view;
    }


    /**
     * 检查初始化任务是否超时
     */
    public void checkTaskTimeout() {
        UserApp.LogD(TAG, "checkTaskTimeout ");
        // With the default 8000 ms limit this is reached after 40 running ticks.
        if (realCostTime >= showMaxTime) {
            //欢迎页认为超时
            welcomeView.updateInitReadyState(-1);
            notifyTaskFinish();
        }
    }

    private void releaseTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        // Drops tick messages already queued so none run after release.
        handler.removeCallbacksAndMessages(null);
        UserApp.LogD(TAG, "销毁定时器");
    }

    public void createTimerTask() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
        // A cancelled Timer cannot schedule again, so a new one is needed after releaseTimers.
        if (timer == null) {
            timer = new Timer();
        }
        // First tick after 200 ms, then every 200 ms.
        timer.schedule(timerTask, 200, 200);
        timerStarted = true;
    }

}
