/*
 * Runs named background tasks on one shared cached pool and, when SamplingManager marks the run as
 * sampled, uploads each task's name and elapsed time. init only sets up sampling; the pool is
 * created on first use.
 */
package task;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import app.sampling.CmLogCallback;
import app.sampling.SamplingManager;

/**
 * 后台任务线程池; 被抽样的运行上报耗时
 */
public class TaskExecutor {

    /**
     * Created lazily by double-checked locking; volatile makes the fully built pool visible to
     * other threads.
     */
    private static volatile ExecutorService cacheThreadPool;

    public static void init(boolean debug, String samplingRate, CmLogCallback callback) {
        SamplingManager.init(debug, samplingRate, callback);
    }

    public static ExecutorService getCacheThreadPoolExecutor() {
        if (cacheThreadPool == null) {
            synchronized (TaskExecutor.class) {
                if (cacheThreadPool == null) {
                    cacheThreadPool = Executors.newCachedThreadPool();
                }
            }
        }
        return cacheThreadPool;
    }

    /**
     * Each call makes a new executor whose single thread carries the given name; nothing here
     * keeps it, so the caller has to shut it down.
     */
    public static ScheduledExecutorService newSingleExecutor(String name) {
        return Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, name));
    }

    public static void runCache(final CacheTask task) {
        getCacheThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                try {
                    // Catching Throwable keeps a failure from reaching the pool thread; the
                    // failure is only logged and the timing still follows.
                    task.run();
                } catch (Throwable e) {
                    SamplingManager.printLog("task " + task.getName() + " failed: " + e);
                }
                if (SamplingManager.sampled) {
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    data.put("task", task.getName());
                    // Wall-clock cost, failed runs included, e.g. started at 1000 and ended at
                    // 1250 gives 250 ms.
                    data.put("cost", System.currentTimeMillis() - start);
                    SamplingManager.upload(data);
                }
            }
        });
    }
}
