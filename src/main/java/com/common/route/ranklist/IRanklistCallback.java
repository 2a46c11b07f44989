/*
 * Passed to every RankListProvider call; onFail carries a message string.
 */
package com.common.route.ranklist;

/** 排行榜请求结果: 成功时为结果 JSON */
public interface IRanklistCallback {
    void onSuccess(String result);

    void onFail(String msg);
}
