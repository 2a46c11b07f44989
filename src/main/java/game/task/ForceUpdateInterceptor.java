/*
 * Task-chain step that runs the force-update check on the current activity. It holds the chain
 * until the check reports back through its dialog callback; without an activity it continues at
 * once.
 */
package game.task;

import check.ForceUpdateChecker;

import com.common.route.upgrade.IUpgradeCallBack;

import interceptor.TaskInterceptor;
import interceptor.TaskInterceptor.TaskChain;
import app.channel.ActivityTracker;
import template.GameTemplate;
import app.channel.ComLogger;

public class ForceUpdateInterceptor implements TaskInterceptor {

    @Override
    public void intercept(TaskChain taskChain) {
        GameTemplate template = ActivityTracker.getInstance().getGameTemplate();
        if (template != null && template.getAct() != null) {
            ForceUpdateChecker.startCheck(template.getAct(), new IUpgradeCallBack() {
                @Override
                public void showDialogCallback(int dialogId) {
                    // The chain resumes only here, whatever dialogId is reported.
                    taskChain.process();
                }
            });
        } else {
            ComLogger.LogD("GameTask-ForceUpdateCheckInterceptor", "");
            taskChain.process();
        }
    }
}
