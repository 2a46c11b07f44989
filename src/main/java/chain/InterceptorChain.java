/*
 * Runs TaskInterceptor steps one at a time, and each step decides when the next one runs.
 * process() takes the step at a shared index, advances the index and passes the chain to that
 * step, which calls process() again when it is done. The list may grow while the chain runs.
 */
package chain;

import java.util.ArrayList;
import java.util.List;

import app.channel.ComLogger;
import interceptor.TaskInterceptor;
import interceptor.TaskInterceptor.TaskChain;

/**
 * 按添加顺序执行任务；每次 process() 执行下一个，执行中也可以追加任务
 */
public class InterceptorChain implements TaskChain {
    private static final String TAG = "COM-InterceptorChain";

    private final List<TaskInterceptor> interceptors = new ArrayList<>();
    /**
     * Index of the next step; it only grows, so the chain runs once, and each process() call after
     * the end only logs.
     */
    private int index = 0;

    public InterceptorChain addInterceptor(TaskInterceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    @Override
    public void process() {
        if (index >= interceptors.size()) {
            ComLogger.LogD(TAG, "任务链结束");
            return;
        }
        // The index advances before intercept, so a process() call made from inside the step moves
        // on instead of rerunning it; the logged number is the 1-based position.
        TaskInterceptor interceptor = interceptors.get(index++);
        ComLogger.LogD(TAG, "执行任务 " + index + ": " + interceptor.getClass().getSimpleName());
        interceptor.intercept(this);
    }
}
