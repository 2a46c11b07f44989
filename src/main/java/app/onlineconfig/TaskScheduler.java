/*
 * Runs a task repeatedly on its own HandlerThread, driven by three message codes: 1 runs the task,
 * 2 counts a failure and reruns it, 3 reports success. A successful result goes to the listener
 * and the next run is scheduled 30 minutes later. An unsuccessful result or an interrupt, timeout
 * or execution exception schedules a retry 5 seconds later, while any other exception stops the
 * scheduler. After ten failures in a row the listener is told the task was aborted and the cycle
 * restarts after the same 30-minute interval.
 */
package app.onlineconfig;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

/**
 * 任务调度器
 */
public class TaskScheduler {

    /**
     * 1,800,000 ms, the wait after a success and after an abort.
     */
    private static final long CORE_REQUEST_INTERVAL = 30 * 60 * 1000;//30分钟

    private final Task task;
    private final HandlerThread thread;
    private Handler handler;

    /**
     * Failures since the last start, success or abort.
     */
    private int retryCount = 0;
    private boolean running = false;
    /**
     * True only while task.run executes.
     */
    private boolean requestInFlight = false;//请求进行中

    private TaskListener listener;

    public TaskScheduler(Task task) {
        this.task = task;
        // The thread is started before the handler is built so that its looper exists.
        this.thread = new HandlerThread("OCTaskScheduler");
        this.thread.start();
        this.handler = new SchedulerHandler(thread.getLooper());
    }

    public void start() {
        // A second start is ignored until stop clears the flag.
        if (running) {
            return;
        }
        running = true;
        retryCount = 0;
        if (listener != null) {
            listener.onTaskStarted();
        }
        handler.sendEmptyMessage(1);
    }

    public void stop() {
        running = false;
        // A task already executing still finishes, but its follow-up message is ignored because
        // running is false.
        handler.removeCallbacksAndMessages(null);
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isRequestIng() {
        return requestInFlight;
    }

    public boolean isRunning() {
        return running;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    private class SchedulerHandler extends Handler {

        public SchedulerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (!running) {
                return;
            }
            switch (msg.what) {
                case 1: {
                    runTask();
                    break;
                }
                case 2: {
                    retryCount += 1;
                    // Failures 1 to 9 report onTaskFailed and rerun; the tenth aborts, resets the
                    // count and waits the full interval.
                    if (retryCount >= 10) {// 重试10次没成功，直接放弃
                        if (listener != null) {
                            listener.onTaskAborted();
                        }
                        retryCount = 0;
                        sendEmptyMessageDelayed(1, CORE_REQUEST_INTERVAL);
                        return;
                    }
                    if (listener != null) {
                        listener.onTaskFailed(retryCount);
                    }
                    runTask();
                    break;
                }
                case 3: {
                    if (listener != null) {
                        Object obj = msg.obj;
                        // A message whose obj is not a ConfigResult reaches the listener as null.
                        ConfigResult result = (obj instanceof ConfigResult) ?
                                (ConfigResult) obj : null;

                        listener.onTaskSuccess(result);
                    }
                    retryCount = 0;
                    sendEmptyMessageDelayed(1, CORE_REQUEST_INTERVAL);
                    break;
                }
            }
        }

        private void runTask() {
            try {
                requestInFlight = true;//请求开始

                ConfigResult result = task.run();
                // Success is posted as message 3 instead of calling the listener directly, so it
                // is handled in a later turn of this handler.
                if (result.success) {
                    Message msg = new Message();
                    msg.obj = result;
                    msg.what = 3;
                    sendMessage(msg);
                } else {// 失败5s后重试
                    sendEmptyMessageDelayed(2, 5 * 1000);
                }
            } catch (InterruptedException | TimeoutException | ExecutionException e) {
                handleError(e);
            } catch (Exception e) {

                ConfigUtils.print("" + e.getMessage());

                // No listener is told; the scheduler stays stopped until start is called again.
                stop();
            } finally {
                requestInFlight = false;//请求结束
            }
        }

        private void handleError(Exception e) {

            ConfigUtils.print("" + e.getMessage());

            sendEmptyMessageDelayed(2, 5 * 1000);
        }

    }

    /**
     * 任务
     */
    public interface Task {
        ConfigResult run() throws Exception;
    }

    /**
     * 任务回调
     */
    public interface TaskListener {
        /**
         * 启动时
         */
        void onTaskStarted();
        /**
         * 执行失败，进行重试
         *
         * @param times 重试次数
         */
        void onTaskFailed(int times);
        /**
         * 失败后不再重试时回调
         */
        void onTaskAborted();
        /**
         * 执行成功
         *
         * @param result ConfigResult
         */
        void onTaskSuccess(ConfigResult result);
    }
}
