/*
 * Task-chain step that runs the permission check-and-request flow on the current activity. It
 * resumes the chain only when that flow reports it has finished, and continues immediately if
 * there is no activity.
 */
package game.task;

import permission.PermissionRequestCallback;
import permission.PermissionChecker;

import interceptor.TaskInterceptor;
import interceptor.TaskInterceptor.TaskChain;
import app.channel.ActivityTracker;
import template.GameTemplate;
import app.channel.ComLogger;

/**
 * 权限
 */
public class PermissionCheckInterceptor implements TaskInterceptor {
    @Override
    public void intercept(TaskChain taskChain) {
        GameTemplate template = ActivityTracker.getInstance().getGameTemplate();
        if (template != null && template.getAct() != null) {
            PermissionChecker.checkRequestPermission(template.getAct(), new PermissionRequestCallback() {
                @Override
                public void permissionRequestFinish() {
                    ComLogger.LogD("GameTask-PermissionCheckInterceptor", "");
                    // Later tasks wait until permissionRequestFinish fires.
                    taskChain.process();
                }
            });
        } else {
            ComLogger.LogD("GameTask-PermissionCheckInterceptor", "");
            taskChain.process();
        }
    }
}
