/*
 * Crash reporting contract: initialize with a Context, post caught throwables or custom exception
 * reports, attach extra messages by key, report active events, and ask whether an exception has
 * happened.
 */
package com.common.route.statistic.bugly;

import android.content.Context;

import java.util.Map;

/** Bugly 异常上报模块 */
public interface BuglyProvider {
    void initBugly(Context context);

    boolean isHappenException();

    void postCatchedException(Throwable e);

    void reportActiveEvent(String key, Map<String, Object> map);

    void reportException(int type, String title, String message, String stackTrace, boolean quit);

    void setExceptionExtrasFromGameStatic(String key, String extraMessage);
}
