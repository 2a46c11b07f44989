/*
 * Module contract with one method that starts log recording for a given Context.
 */
package com.common.route.log;

import android.content.Context;

/** 日志记录模块 */
public interface LogRecordProvider {
    void startRecord(Context context);
}
