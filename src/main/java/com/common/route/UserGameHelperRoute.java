/*
 * Eager singleton that hands two server results to the running game screen. Both callbacks look up
 * the current GameTemplate from ActivityTracker and, only when it is a MainGameAct, pass a
 * one-entry map to commonCallbackByMap under a fixed event name. The online-parameter state is
 * stored in a volatile field first, so it can be read later even when no game screen was present.
 */
package com.common.route;

import java.util.HashMap;

import app.channel.ActivityTracker;
import app.channel.ComLogger;
import com.common.game.MainGameAct;
import template.GameTemplate;

/**
 * 游戏路由: 把在线参数加载结果交给游戏
 */
public class UserGameHelperRoute {

    private static final UserGameHelperRoute instance = new UserGameHelperRoute();

    /**
     * Stays -1 until the first callback; volatile so a read on another thread sees the latest
     * state.
     */
    private volatile int onlineParamLoadState = -1;

    public static UserGameHelperRoute getInstance() {
        return instance;
    }

    /**
     * @param state 0 失败放弃, 1 参数未变, 2 参数已更新
     */
    public void onlineParamLoadStateCallBack(int state) {
        onlineParamLoadState = state;
        ComLogger.LogD("COM-UserGameHelperRoute", "onlineParamLoadStateCallBack state:" + state);
        // For any other template, or none, nothing is forwarded, but the state stored above still
        // holds.
        GameTemplate template = ActivityTracker.getInstance().getGameTemplate();
        if (template instanceof MainGameAct) {
            HashMap<String, Object> data = new HashMap<>(2);
            data.put("state", state);
            ((MainGameAct) template).commonCallbackByMap("onlineParamLoadState", data);
        }
    }

    /**
     * @param config 服务端下发的 uatt 配置(JSON)
     */
    public void uattCallback(String config) {
        // Unlike the state, the config is not kept; it reaches the game only if a MainGameAct is
        // current.
        ComLogger.LogD("COM-UserGameHelperRoute", "uattCallback config:" + config);
        GameTemplate template = ActivityTracker.getInstance().getGameTemplate();
        if (template instanceof MainGameAct) {
            HashMap<String, Object> data = new HashMap<>(2);
            data.put("config", config);
            ((MainGameAct) template).commonCallbackByMap("uattCallback", data);
        }
    }

    /**
     * 最近一次交给游戏的结果, -1 = 还没有
     */
    public int getOnlineParamLoadState() {
        return onlineParamLoadState;
    }
}
