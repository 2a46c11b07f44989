/*
 * Named Runnable: run simply calls execute, and the name labels the task in TaskExecutor's failure
 * log and timing upload.
 */
package task;

/**
 * 提交到缓存线程池的任务, 带任务名
 */
public abstract class CacheTask implements Runnable {

    private final String name;

    public CacheTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void execute();

    @Override
    public void run() {
        execute();
    }
}
