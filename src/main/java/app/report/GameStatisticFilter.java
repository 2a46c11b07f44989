/*
 * Holds shared game state for statistic reporting and decides whether an event passes.
 * onNewEventFilter gates UI, element and game_behavior events by comparing a stored per-user
 * number against online ratios. Every other event passes after it updates persisted counters per
 * game, per mode and per level, the current game, mode, level, difficulty and video name, and the
 * latest non-standard event. Other reporters read this state from the singleton through its
 * getters. The last_event_filter list is loaded at construction and again on app_home or app_run.
 */
package app.report;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.common.common.CommonEventReporter;
import com.common.common.utils.SharedPreferencesUtil;

import app.channel.AdzConfig;
import app.channel.ComLogger;
import app.channel.ObjectConverter;

import config.ConfigParams;

import userapp.UserAppHelper;

import crypto.ByteCipher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GameStatisticFilter {

    private final String TAG = "COM-StatisticFilter";
    /**
     * 0 means not loaded yet; getUserRatio fills it once per process.
     */
    private int userRatio = 0;
    private String gameName;
    private String modeName;
    private int modeLevel;
    private String mainGameName;
    private String latestEvent;
    private String videoName;
    /**
     * Holds the event's own map rather than a copy, so later writes to that map show here.
     */
    private HashMap<String, Object> latestProperties;
    private List<String> eventFilterList; // 过滤事件
    /**
     * Stays -1 until a start or continue event supplies mode_difficulty; such an event without a
     * usable value sets it back to -1.
     */
    private int modeDifficulty = -1;
    /**
     * The last applied last_event_filter string; loadEventFilter compares against it to skip
     * reparsing an unchanged value.
     */
    private String lastFilterConfig = "";

    /**
     * Events in gamingEvents, payEvents, adEvents and appEvents are never stored as the latest
     * event; videoEvents only drives the video name update.
     */
    private final List<String> gamingEvents = Arrays.asList("gaming", "mode_gaming", "level_gaming", "app_run", "ui_open", "ui_close", "element_use", "game_background");
    private final List<String> videoEvents = Arrays.asList("video_show", "video_click", "video_play", "video_success", "video_unable", "", "video_fail");
    private final List<String> payEvents = Arrays.asList("pay_show", "pay_click", "pay_success", "pay_fail", "resume_request", "resume_success", "subscriptions_cancel", "subscriptions_over", "subscriptions_renew");
    private final List<String> adEvents = Arrays.asList(ByteCipher.decrypt(new byte[]{}, new byte[]{}), "ads_revenue", ByteCipher.decrypt(new byte[]{}, new byte[]{}), ByteCipher.decrypt(new byte[]{}, new byte[]{}), "ad_success_duration",
            ByteCipher.decrypt(new byte[]{}, new byte[]{}), "inters_show_level", "inters_click_level", "video_click_level",
            "Insertads_all", "Insertads_select", "Insertads_show", "Insertads_nonet", "Insertads_nonet_permission",
            "stay_ad", "stay_ads_show", "stay_ads_click", "stay_ads_destory", "stay_receiver", "stay_service",
            "staty_activity", "stay_permission");
    private final List<String> appEvents = Arrays.asList("app_open", "start_act", "game_act",
            "app_home", "app_run_level", "app_close", "app_foreground", "app_background",
            "start_act_exception", ByteCipher.decrypt(new byte[]{}, new byte[]{}), "app_permisssion_agree","get_config","ads_revenue","ads_user_value");

    /**
     * Each video event overwrites videoName, so it reflects the most recent one.
     */
    private void updateVideoName(String key, HashMap<String, Object> parameterMap) {
        if (videoEvents.contains(key)) {
            videoName = ObjectConverter.ObjectToString(parameterMap.get("video_name"));
        }
    }

    /**
     * Each of the four start or continue events replaces the difficulty from mode_difficulty, with
     * -1 as the fallback.
     */
    private void updateModeDifficulty(String key, HashMap<String, Object> parameterMap) {
        if ("start".equals(key) || "mode_start".equals(key) || "game_start".equals(key) || "game_continue".equals(key)) {
            modeDifficulty = ObjectConverter.ObjectToIntDef(parameterMap.get("mode_difficulty"), -1);
        }
    }

    /**
     * Loads the online filter list once, before the first event is checked.
     */
    private GameStatisticFilter() {
        loadEventFilter();
    }

    private static volatile GameStatisticFilter instance;

    /**
     * Double-checked locking: the volatile field and the second check under the class lock build
     * one instance and publish it fully.
     */
    public static GameStatisticFilter getInstance() {
        if (instance == null) {
            synchronized (GameStatisticFilter.class) {
                if (instance == null) {
                    instance = new GameStatisticFilter();
                }
            }
        }
        return instance;
    }

    /**
     * app_home and app_run refresh the online list before the check, so a changed
     * last_event_filter applies from that event on.
     */
    private void recordLatestEvent(String key, HashMap<String, Object> parameterMap) {
        if ("app_home".equals(key) || "app_run".equals(key)) {
            // 更新在线配置事件过滤列表
            loadEventFilter();
        }
        // Only events outside all four standard lists are candidates, and those in the online list
        // are skipped; e.g. with last_event_filter "shop_open, bag_open" a shop_open event leaves
        // latestEvent unchanged.
        if (!gamingEvents.contains(key) && !payEvents.contains(key) && !adEvents.contains(key) && !appEvents.contains(key)) {
            if (eventFilterList != null && eventFilterList.contains(key)) {
                ComLogger.LogD(TAG, "current event is filter by online filter, event = " + key);
                return;
            }
            latestEvent = key;
            latestProperties = parameterMap;
        }
    }

    /**
     * Reads the persisted count for key under tag GAME_PARAM, default 0. With isAutoCount it adds
     * one and saves first, so the first start of a game returns 1 and a later gaming event returns
     * that same 1 without changing it.
     */
    private int countEvent(String key, boolean isAutoCount) {
        int counter = SharedPreferencesUtil.getInstance().getIntWithTag("GAME_PARAM", key, 0);
        if (isAutoCount) {
            counter = counter + 1;
            SharedPreferencesUtil.getInstance().setIntWithTag("GAME_PARAM", key, counter);
        }
        logDebug(key + " count:" + counter);
        return counter;
    }


    /**
     * An empty or unchanged online value leaves the previous list in place, so removing the value
     * online does not clear a filter already loaded.
     */
    private void loadEventFilter() {
        String remoteP = ConfigParams.getConfigParams("last_event_filter");
        if (TextUtils.isEmpty(remoteP) || remoteP.equals(lastFilterConfig)) {
            return;
        }
        if (!TextUtils.isEmpty(remoteP)) {
            try {
                // Splits on commas and trims each entry, e.g. " a, b " becomes [a, b]; an entry
                // that is empty after trimming, as in "a,,b", stays in the list as "".
                String[] filterArray = remoteP.split(",");
                List<String> filterList = new ArrayList<>(Arrays.asList(filterArray));
                for (int i = 0; i < filterList.size(); i++) {
                    String event = filterList.get(i);
                    event = event.trim(); // 去除空格
                    filterList.set(i, event);
                }
                eventFilterList = filterList;
                lastFilterConfig = remoteP;
                ComLogger.LogD(TAG, "\u5728\u7ebf\u53c2\u6570\u4e0b\u53d1\u7684last event\u8fc7\u6ee4\u5217\u8868\u4e3a = " + eventFilterList.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //放开广告事件上报
    public boolean AdReportFilter() {
        // True only when the online AdReportRatio is non-zero and the user's number does not
        // exceed it, e.g. a ratio of 30 admits users whose stored number is 30 or less. 0, which
        // is also the default, turns it off.
        int mRatio = getUserRatio();
        int AdReportRatio; //开关，0为不用，1~100为百分比
        AdReportRatio = ObjectConverter.ObjectToIntDef(
                CommonEventReporter.getOnlineConfigParams("AdReportRatio"), 0);

        logDebug("AdReportRatio,mRatio:" + mRatio + ",AdReportRatio:" + AdReportRatio);

        if (AdReportRatio == 0) {
            return false;
        }
        return mRatio <= AdReportRatio;
    }

    //放开UI和元素事件上报
    public boolean UIAndElementFilter() {
        // Same rule with UIAndElementRatio; onNewEventFilter returns this as the pass decision for
        // ui_open, ui_close and element_use.
        int mRatio = getUserRatio();
        int UIAndElementRatio; //开关，0为不用，1~100为百分比
        UIAndElementRatio = ObjectConverter.ObjectToIntDef(
                CommonEventReporter.getOnlineConfigParams("UIAndElementRatio"), 0);

        logDebug("UIAndElementFilter,mRatio:" + mRatio + ",UIAndElementRatio:" + UIAndElementRatio);

        if (UIAndElementRatio == 0) {
            return false;
        }
        return mRatio <= UIAndElementRatio;
    }

    //放开bugly加载所有信息
    public boolean buglyLoadAllInfoFilter() {
        // Same rule, but the default is 100, so with no usable online value any user whose number
        // is at most 100 gets true.
        int mRatio = getUserRatio();
        int BuglyLoadAllInfoRatio; //开关，0为不用，1~100为百分比
        BuglyLoadAllInfoRatio = ObjectConverter.ObjectToIntDef(
                CommonEventReporter.getOnlineConfigParams("BuglyLoadAllInfoRatio"), 100);

        logDebug("buglyLoadAllInfoFilter,mRatio:" + mRatio + ",BuglyLoadAllInfoRatio:" + BuglyLoadAllInfoRatio);

        if (BuglyLoadAllInfoRatio == 0) {
            return false;
        }
        return mRatio <= BuglyLoadAllInfoRatio;
    }

    //放开游戏行为事件配置
    public boolean getGameBehaviorFilter() {
        // Same rule with GameBehaviorRatio; it decides whether game_behavior events pass.
        int mRatio = getUserRatio();
        int GameBehaviorRatio; //开关，0为不用，1~100为百分比
        GameBehaviorRatio = ObjectConverter.ObjectToIntDef(
                CommonEventReporter.getOnlineConfigParams("GameBehaviorRatio"), 0);

        logDebug("GameBehaviorRatio,mRatio:" + mRatio + ",GameBehaviorRatio:" + GameBehaviorRatio);

        if (GameBehaviorRatio == 0) {
            return false;
        }
        return mRatio <= GameBehaviorRatio;
    }

    /**
     * Empty or missing game and mode names are reported as "undefine"; mode_level is always
     * present and is 0 until a level is set.
     */
    public HashMap<String, Object> getGameProperties() {
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(gameName)) {
            map.put("game_name", gameName);
        } else {
            map.put("game_name", "undefine");
        }
        if (!TextUtils.isEmpty(modeName)) {
            map.put("mode_name", modeName);
        } else {
            map.put("mode_name", "undefine");
        }
        map.put("mode_level", modeLevel);
        return map;
    }

    private void logDebug(String msg) {
        ComLogger.LogD(TAG, msg);
    }

    public String getGameName() {
        return gameName;
    }

    public String getLatestEvent() {
        return latestEvent;
    }

    public HashMap<String, Object> getLatestProperties() {
        return latestProperties;
    }

    public int getModeDifficulty() {
        return modeDifficulty;
    }

    public int getModeLevel() {
        return modeLevel;
    }

    public String getModeName() {
        return modeName;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setModeLevel(int modeLevel) {
        this.modeLevel = modeLevel;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    /**
     * Reads MAIN_GAME_NAME from the app's manifest meta-data once and caches it, or "" when
     * absent. If the lookup throws, the field stays null and the next call tries again.
     */
    public String getMainGameName() {
        try {
            if (mainGameName == null) {
                ApplicationInfo appInfo = UserAppHelper.curApp().getPackageManager().getApplicationInfo(
                        UserAppHelper.curApp().getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo.metaData == null || appInfo.metaData.get("MAIN_GAME_NAME") == null) {
                    mainGameName = "";
                } else {
                    mainGameName = ObjectConverter.ObjectToString(appInfo.metaData.get("MAIN_GAME_NAME"));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mainGameName;
    }

    /**
     * Loads the number from preferences key app_user_ratio. On the first run it draws one with
     * AdzConfig.getRandom(1, 100) and saves it, so a device keeps the same number across launches.
     */
    public int getUserRatio() {
        if (userRatio == 0) {
            userRatio = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(), "app_user_ratio", 0);
            if (userRatio == 0) {
                // 用户概率设置
                userRatio = AdzConfig.getRandom(1, 100);
                SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(), "app_user_ratio", userRatio);
            }
        }
        return userRatio;
    }


    /**
     * 判断当前事件是否被过滤
     */
    public boolean onNewEventFilter(String eventName, HashMap<String, Object> parameterMap, int... dstPlatforms) {
        // UI, element and game_behavior events return here, so they skip all counters and state
        // updates, and their result is only the ratio check.
        if (eventName.equals("ui_open") || eventName.equals("ui_close") || eventName.equals("element_use")) {
            return UIAndElementFilter();
        } else if ("game_behavior".equals(eventName)) {
            return getGameBehaviorFilter();
        }
        // Per-game counter keyed by the game_name string and written into the event as
        // total_count; start increments it and gaming only reads it. String.valueOf turns a
        // missing name into "null", which is then used as the key.
        if (eventName.equals("start") || eventName.equals("gaming")) {
            String gameName = String.valueOf(parameterMap.get("game_name"));
            parameterMap.put("total_count", countEvent(gameName, eventName.equals("start")));
            if (eventName.equals("start")) {
                // Switching to a different game clears mode and level, so the previous game's
                // values do not carry over.
                if (this.gameName != null && !this.gameName.equals(gameName)) {
                    modeName = "";
                    modeLevel = 0;
                }
                this.gameName = gameName;
            }
        }
        if (eventName.equals("mode_start") || eventName.equals("mode_gaming")) {
            String gameName = String.valueOf(parameterMap.get("game_name"));
            String modeName = String.valueOf(parameterMap.get("mode_name"));
            // The key joins game and mode, e.g. game "g1" and mode "easy" give "g1_easy".
            String key = TextUtils.isEmpty(gameName) ? "" : gameName + "_" + modeName;
            parameterMap.put("total_count", countEvent(key, eventName.equals("mode_start")));
            if (eventName.equals("mode_start")) {
                // A new mode resets the level to 0, and the game and mode are taken from the
                // event.
                if (this.modeName != null && !this.modeName.equals(modeName)) {
                    modeLevel = 0;
                }
                this.gameName = gameName;
                this.modeName = modeName;
            }
        }
        if (eventName.equals("game_start") || eventName.equals("level_gaming") || eventName.equals("game_continue")) {
            String gameName = String.valueOf(parameterMap.get("game_name"));
            String modeName = String.valueOf(parameterMap.get("mode_name"));
            int modeLevel = ObjectConverter.ObjectToIntDef(parameterMap.get("mode_level"), 0);
            // The key joins game, mode and level, e.g. g1, easy and 3 give "g1_easy_3"; game_start
            // increments it, while level_gaming and game_continue only read it.
            String key = TextUtils.isEmpty(gameName) ? "" : gameName + "_";
            key += (TextUtils.isEmpty(modeName) ? "" : modeName + "_") + modeLevel;
            parameterMap.put("total_count", countEvent(key, eventName.equals("game_start")));
            // level_gaming only touches the counter; game_start and game_continue also move the
            // current game, mode and level.
            if (eventName.equals("game_start") || eventName.equals("game_continue")) {
                this.gameName = gameName;
                this.modeName = modeName;
                this.modeLevel = modeLevel;
            }
        }
        updateVideoName(eventName, parameterMap);
        updateModeDifficulty(eventName, parameterMap);
        // Through containsPlatform this also runs when no target platforms are given.
        if (AppLifecycleReporter.containsPlatform(1, dstPlatforms)) {//只针对该平台记录latestEvent
            recordLatestEvent(eventName, parameterMap);
        }
        // Apart from the early ratio returns, every event passes; this method's other effect is to
        // enrich the map and update state.
        return true;
    }
}
