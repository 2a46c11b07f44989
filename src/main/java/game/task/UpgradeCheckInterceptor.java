/*
 * Task-chain step that shows the upgrade dialog and continues the chain once the dialog reports
 * back. When the reported id is 1 and the chain is an InterceptorChain, a fresh instance of this
 * interceptor is added before process() is called, so the check is queued to run again.
 */
package game.task;

import check.UpgradeDialogHelper;

import com.common.route.upgrade.IUpgradeCallBack;

import chain.InterceptorChain;
import interceptor.TaskInterceptor;
import interceptor.TaskInterceptor.TaskChain;
import app.channel.ComLogger;

public class UpgradeCheckInterceptor implements TaskInterceptor {

    private String logTag = "";

    @Override
    public void intercept(TaskChain taskChain) {
        UpgradeDialogHelper.showUpgradeDialog(new IUpgradeCallBack() {
            @Override
            public void showDialogCallback(int dialogId) {
                ComLogger.LogD(logTag, "");
                if (dialogId == 1) {
                    ComLogger.LogD(logTag, "");
                    if (taskChain instanceof InterceptorChain) {
                        InterceptorChain interceptorChain = (InterceptorChain) taskChain;
                        interceptorChain.addInterceptor(new UpgradeCheckInterceptor());
                    }
                }
                taskChain.process();
            }
        });
    }
}
