/*
 * Task-chain step that collects device performance once, starts the timed collection, and then
 * continues the chain.
 */
package game.task;

import app.channel.DevicePerformanceManager;
import interceptor.TaskInterceptor;
import interceptor.TaskInterceptor.TaskChain;

/**
 * 测速采集
 */
public class DevicePerformanceInterceptor implements TaskInterceptor {
    private String logTag = "GameTask-DevicePerformanceInterceptor";

    @Override
    public void intercept(TaskChain taskChain) {
        DevicePerformanceManager.getInstance().collectDevicePerformance();
        DevicePerformanceManager.getInstance().timerCollectDevicePerformance();
        // process() runs as soon as both collection calls return.
        taskChain.process();
    }
}
