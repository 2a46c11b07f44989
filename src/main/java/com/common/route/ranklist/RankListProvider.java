/*
 * Four calls on a rank board named by rankId for a userId: submit a score, query one rank, page
 * through a list from start for count entries, and fetch a user-specific list of count entries;
 * each answers through IRanklistCallback.
 */
package com.common.route.ranklist;

/** 排行榜模块 */
public interface RankListProvider {
    void addRankData(String rankId, String userId, String userName, String avatar, String extra, String extraData, int score, IRanklistCallback callback);

    void queryRank(String rankId, String userId, IRanklistCallback callback);

    void queryRankList(String rankId, String userId, String scope, int type, int start, int count, String extra, String extraData, IRanklistCallback callback);

    void queryUserRankList(String rankId, String userId, String scope, int count, String extra, String extraData, IRanklistCallback callback);
}
