// Stand-in for the rank-list module and its server (RankListProvider): keeps ranks in memory and answers queries from them as JSON.
package com.common.modules.ranklist;

import com.common.route.ranklist.IRanklistCallback;
import com.common.route.ranklist.RankListProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankListModule implements RankListProvider {

    static class Entry {
        String userId, userName, avatar, extra, extraData;
        int score;
    }

    // rankId -> userId -> entry
    private final Map<String, Map<String, Entry>> ranks = new HashMap<>();

    @Override
    public synchronized void addRankData(String rankId, String userId, String userName, String avatar, String extra, String extraData, int score, IRanklistCallback callback) {
        if (rankId == null || userId == null) {
            callback.onFail("rankId and userId required");
            return;
        }
        Map<String, Entry> rank = ranks.get(rankId);
        if (rank == null) {
            rank = new HashMap<>();
            ranks.put(rankId, rank);
        }
        Entry e = new Entry();
        e.userId = userId;
        e.userName = userName;
        e.avatar = avatar;
        e.extra = extra;
        e.extraData = extraData;
        e.score = score;
        rank.put(userId, e);
        answer(callback, toJson(e, sorted(rankId).indexOf(e) + 1));
    }

    @Override
    public synchronized void queryRank(String rankId, String userId, IRanklistCallback callback) {
        List<Entry> list = sorted(rankId);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).userId.equals(userId)) {
                answer(callback, toJson(list.get(i), i + 1));
                return;
            }
        }
        callback.onFail("not ranked");
    }

    @Override
    public synchronized void queryRankList(String rankId, String userId, String scope, int type, int start, int count, String extra, String extraData, IRanklistCallback callback) {
        List<Entry> list = sorted(rankId);
        JSONArray arr = new JSONArray();
        for (int i = Math.max(start, 0); i < list.size() && arr.length() < count; i++) {
            arr.put(toJson(list.get(i), i + 1));
        }
        callback.onSuccess(arr.toString());
    }

    @Override
    public synchronized void queryUserRankList(String rankId, String userId, String scope, int count, String extra, String extraData, IRanklistCallback callback) {
        List<Entry> list = sorted(rankId);
        int pos = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).userId.equals(userId)) {
                pos = i;
            }
        }
        if (pos < 0) {
            callback.onFail("not ranked");
            return;
        }
        int from = Math.max(0, pos - count / 2);
        JSONArray arr = new JSONArray();
        for (int i = from; i < list.size() && arr.length() < count; i++) {
            arr.put(toJson(list.get(i), i + 1));
        }
        callback.onSuccess(arr.toString());
    }

    private List<Entry> sorted(String rankId) {
        Map<String, Entry> rank = ranks.get(rankId);
        List<Entry> list = rank == null ? new ArrayList<Entry>() : new ArrayList<>(rank.values());
        Collections.sort(list, (a, b) -> Integer.compare(b.score, a.score));
        return list;
    }

    private static JSONObject toJson(Entry e, int position) {
        JSONObject o = new JSONObject();
        try {
            o.put("rank", position);
            o.put("userId", e.userId);
            o.put("userName", e.userName);
            o.put("avatar", e.avatar);
            o.put("extra", e.extra);
            o.put("extraData", e.extraData);
            o.put("score", e.score);
        } catch (JSONException ignored) {
        }
        return o;
    }

    private static void answer(IRanklistCallback callback, JSONObject o) {
        callback.onSuccess(o.toString());
    }
}
