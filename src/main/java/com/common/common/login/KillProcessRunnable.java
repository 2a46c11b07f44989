/*
 * Finishes the retry callback's activity and then kills the current process. System.exit runs only
 * if killProcess returns.
 */
package com.common.common.login;

public class KillProcessRunnable implements Runnable {
    public final ExitClickListener exitClickListener;

    public KillProcessRunnable(ExitClickListener exitClickListener) {
        this.exitClickListener = exitClickListener;
    }

    @Override
    public void run() {
        exitClickListener.reLoginCallback.activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
