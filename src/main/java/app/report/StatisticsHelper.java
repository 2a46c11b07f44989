/*
 * Builds event keys and labels for ad clicks, retention days and online-time levels, sends them
 * through StatisticsSdk or CommonEventReporter, and logs under the COM-COMStatisticHelper tag. The
 * retention event is guarded by a per-day flag in SharedPreferences, so each day count is reported
 * once.
 */
package app.report;

import android.content.Context;

import com.common.common.CommonEventReporter;
import com.common.common.utils.SharedPreferencesUtil;

import app.channel.LaunchTracker;
import app.channel.ComLogger;
import app.channel.ObjectConverter;
import crypto.ByteCipher;

import java.util.Locale;

public class StatisticsHelper {

    /**
     * @param key 上报的key
     * */
    public static void onEventByAds(String key) {
        logD("上报广告点击事件："+key);
        // Sends with an empty event key and the ad key as the label.
        StatisticsSdk.onEvent("", key);
    }

    /**
     * @param context        上下文
     * @param adsId    广告位id
     * @param num 数量
     * */
    public static void onEventByAdsClickNum(Context context, String adsId, int num) {
        // e.g. adsId "ad1" and num 3 give the label "ad1_3".
        String key = adsId +"_"+num;
        logD("上报广告点击事件集："+key);
        StatisticsSdk.onEvent("af_ad_level_achieved", key);
    }

    /**
     * 埋点：留存统计
     */
    public static void onEventNextDayStart(Context context) {
        // Before StatisticsSdk.init runs, nothing is sent or stored, so a later call can still
        // report the day.
        if (!StatisticsSdk.checkInitialized()) {
            logE("旧事件未初始化，暂不上报留存事件");
        } else {
            int day = LaunchTracker.getInstance().getLauncherDays(context);

            String key = String.format(Locale.ENGLISH, ByteCipher.decrypt(new byte[]{}, new byte[]{}), day);
            String dayRequested = SharedPreferencesUtil.getInstance().getString(context, key, String.valueOf(false));
            boolean reported = ObjectConverter.ObjectToBoolean(dayRequested);
            if (!reported) {
                CommonEventReporter.onEvent("user_days", String.format(Locale.ENGLISH, "day_%d_start", day));
                // The flag is written only after the event is sent; e.g. day 2 sends "day_2_start"
                // once, and later calls take the else branch.
                SharedPreferencesUtil.getInstance().setString(context, key, String.valueOf(true));
                logD(String.format(Locale.ENGLISH, ByteCipher.decrypt(new byte[]{}, new byte[]{}), day));
            } else {
                logD(String.format(Locale.ENGLISH, "%d日留存已经上报", day));
            }
        }


    }


    /**
     * 服务器在线时长上报
     * */
    public static void onEventOnLineTimeNum(int num){
        logD("上报给服务器时长累计事件："+num);

        // e.g. num 5 sends the label "time_level_5".
        StatisticsSdk.onEvent("af_level_achieved", "time_level_"+num);
    }

    public static void logD(String msg) {
        ComLogger.LogD("COM-" + "COMStatisticHelper", msg);
    }

    public static void logE(String msg) {
        ComLogger.LogE("COM-" + "COMStatisticHelper", msg);
    }
}
