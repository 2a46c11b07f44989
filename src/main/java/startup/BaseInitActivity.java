/*
 * Welcome screen base that waits for startup tasks and then ends through a WelcomeActHelper.
 * onCreate builds the helper, restores saved helper data and ready state if the factory holds any,
 * routes the helper's success and failure to the subclass's initSuccess and initFail, and only
 * then attaches and starts the countdown. When notified, it polls UserAppHelper every 200 ms on
 * the main thread until all tasks are done, then marks the state ready and tells the helper.
 */
package startup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.common.common.R;
import com.common.common.UserApp;
import com.common.route.WelcomeActRoute;

import app.welcome.WelcomeActHelper;
import app.welcome.WelcomeActHelperFactory;
import app.welcome.WelcomeView;
import userapp.UserAppHelper;

/**
 * 欢迎页: 等待启动任务完成或超时, 然后回调 initSuccess / initFail
 */
public abstract class BaseInitActivity extends Activity implements WelcomeView {
    private static final String TAG = "COM-BaseInitActivity";
    /**
     * Milliseconds between two task checks.
     */
    private static final long TASK_CHECK_PERIOD = 200;

    protected WelcomeActHelper welcomeActHelper;
    /**
     * 0 at start, 1 once all tasks are done; -1 stops further task checks.
     */
    private int initReadyState;
    private final Handler taskHandler = new Handler(Looper.getMainLooper());
    private final Runnable taskCheck = new Runnable() {
        @Override
        public void run() {
            checkLauncherTasks();
        }
    };

    public abstract void initSuccess();

    public abstract void initFail();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_act);
        welcomeActHelper = WelcomeActHelperFactory.create();
        // Restores the helper data and ready state kept in the factory, so a new instance
        // continues from the saved state.
        if (WelcomeActHelperFactory.savedHelperInfo != null) {
            WelcomeActHelperFactory.copyWelcomeActHelperInfo(welcomeActHelper);
            initReadyState = WelcomeActHelperFactory.savedInitReadyState;
        }
        welcomeActHelper.setListener(new WelcomeActRoute.WelcomeActCompleteInterface() {
            @Override
            public void onSuccess() {
                UserApp.LogD(TAG, "welcome onSuccess");
                initSuccess();
            }

            @Override
            public void onFail() {
                UserApp.LogD(TAG, "welcome onFail");
                initFail();
            }
        });
        welcomeActHelper.attach(this);
        welcomeActHelper.startCountDown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        welcomeActHelper.handleResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        welcomeActHelper.handlePause();
    }

    @Override
    protected void onDestroy() {
        // Removes a pending check first so it cannot run after the helper is detached.
        taskHandler.removeCallbacks(taskCheck);
        welcomeActHelper.detach();
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void updateInitReadyState(int readyState) {
        initReadyState = readyState;
    }

    @Override
    public int getWelcomeActInitReadyState() {
        return initReadyState;
    }

    @Override
    public void notifyInitTask() {
        UserApp.LogD(TAG, "notifyInitTask");
        checkLauncherTasks();
    }

    // 启动任务全部完成后通知欢迎页结束, 否则稍后再查
    private void checkLauncherTasks() {
        // A finishing activity or a ready state of -1 ends the polling loop, since no new check is
        // posted.
        if (isFinishing() || initReadyState == -1) {
            return;
        }
        if (UserAppHelper.getInstance().checkAllTaskComplate()) {
            updateInitReadyState(1);
            welcomeActHelper.notifyTaskFinish();
        } else {
            // Checks again in 200 ms; the loop goes on until the tasks finish, the activity
            // finishes, or the state becomes -1.
            taskHandler.postDelayed(taskCheck, TASK_CHECK_PERIOD);
        }
    }
}
