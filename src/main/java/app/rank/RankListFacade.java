/*
 * Routes leaderboard operations to whatever RankListProvider ProviderRegistry supplies, looking it
 * up again on every call. Each method forwards its arguments unchanged and in the same order. When
 * no provider is registered, the call returns silently and the callback is never invoked, so
 * callers waiting on it get no answer.
 */
package app.rank;

import com.common.route.ranklist.IRanklistCallback;
import com.common.route.ranklist.RankListProvider;

import provider.ProviderRegistry;

public class RankListFacade {

    /**
     * The score is passed as an int, and the two free-form extra strings go to the provider
     * untouched.
     */
    public static void addRankData(String rankId, String userId, String userName, String avatar, String extra, String extraData, int score, IRanklistCallback callback) {
        RankListProvider provider = ProviderRegistry.getInstance().getSingleProvider(RankListProvider.class);
        if(provider != null){
            provider.addRankData(rankId,userId,userName,avatar,extra,extraData,score,callback);
        }
    }

    public static void queryRank(String rankId, String userId, IRanklistCallback callback) {
        RankListProvider provider = ProviderRegistry.getInstance().getSingleProvider(RankListProvider.class);
        if(provider != null){
            provider.queryRank(rankId,userId,callback);
        }
    }

    /**
     * start and count are handed over without any checks, so paging limits and negative values are
     * left to the provider.
     */
    public static void queryRankList(String rankId, String userId, String scope, int type, int start, int count, String extra, String extraData, IRanklistCallback callback) {
        RankListProvider provider = ProviderRegistry.getInstance().getSingleProvider(RankListProvider.class);
        if(provider != null){
            provider.queryRankList(rankId, userId, scope, type, start, count, extra, extraData, callback);
        }
    }

    public static void queryUserRankList(String rankId, String userId, String scope, int count, String extra, String extraData, IRanklistCallback callback) {
        RankListProvider provider = ProviderRegistry.getInstance().getSingleProvider(RankListProvider.class);
        if(provider != null){
            provider.queryUserRankList(rankId, userId, scope, count, extra, extraData, callback);
        }
    }
}
