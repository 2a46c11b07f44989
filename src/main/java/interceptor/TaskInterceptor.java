/*
 * Chain contract: each task gets a TaskChain whose only method, process, advances it.
 */
package interceptor;

/**
 * 游戏第一帧后的一个任务；做完后调用 taskChain.process() 继续下一个
 */
public interface TaskInterceptor {
    void intercept(TaskChain taskChain);

    interface TaskChain {
        void process();
    }
}
