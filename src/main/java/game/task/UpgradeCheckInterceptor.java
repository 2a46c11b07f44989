package game.task;

import check.UpgradeDialogHelper;

import com.common.route.upgrade.IUpgradeCallBack;

import chain.InterceptorChain;
import interceptor.TaskInterceptor;
import interceptor.TaskInterceptor.TaskChain;
import app.channel.Logger2;

public class UpgradeCheckInterceptor implements TaskInterceptor {

    private String logTag = "";

    @Override
    public void intercept(TaskChain taskChain) {
        UpgradeDialogHelper.showUpgradeDialog(new IUpgradeCallBack() {
            @Override
            public void showDialogCallback(int dialogId) {
                Logger2.LogD(logTag, "");
                if (dialogId == 1) {
                    Logger2.LogD(logTag, "");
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
