/*
 * Reports foreground time: registOnlineTimeCallback restores how many time levels were already
 * reported and then registers a ForegroundTracker callback. Each tick sends an app_run event
 * carrying egTime. It then reports the first level whose threshold was crossed since the last tick
 * and saves the running count under liveTimeUpedCount.
 */
package app.report;

import android.content.Context;

import com.common.common.utils.SharedPreferencesUtil;

import app.channel.ComLogger;
import tracker.ForegroundTracker;

import java.util.ArrayList;
import java.util.HashMap;

public class OnlineTimeHelper {
    private ArrayList<TimeLevel> levelConfigs;

    private int historyRealLevelCount ;

    public OnlineTimeHelper(){
        historyRealLevelCount =0;
    }

    /**
     * @param time 前台存活时长
     * @param egTime 前台存活事件
     * */
    private void reportOnlineDuration(long time,int egTime){
        if(levelConfigs==null) levelConfigs = LevelConfigHolder.getInstance().getLevelCfg();

        // After all 30 levels are reported the shared table is cleared; its size is then 0, so
        // every later tick returns here.
        if(levelConfigs.size()<=historyRealLevelCount){
            levelConfigs.clear();
            ComLogger.LogD("COM-OnLineTimeHelper","数据已上报完成");
            return;
        }

        for(TimeLevel timeLevel :levelConfigs){
            long levelSeconds = timeLevel.getMinTime()*60;// 配置的分钟数换算为秒
            // Checks whether the threshold lies in (time - egTime, time]: with time 310 and egTime
            // 20, a threshold of 300 seconds (5 minutes) matches.
            if(levelSeconds>(time-egTime)&&levelSeconds<=time){// 抓获当前时间
                ComLogger.LogD("COM-OnLineTimeHelper","捕获配置数据与当前在线时长一致开始统计");

                AppLifecycleReporter.onEventOnLineTimeNum(timeLevel.getLevel());

                historyRealLevelCount =historyRealLevelCount+1;
                SharedPreferencesUtil.getInstance().setString( "liveTimeUpedCount",String.valueOf(historyRealLevelCount));
                ComLogger.LogD("COM-OnLineTimeHelper","总上报的数量："+ historyRealLevelCount+" 剩余报的数量："+(levelConfigs.size()-historyRealLevelCount));
                // Because of this break, only the lowest matching threshold is counted per tick.
                break;
            }
        }

    }
    private void  reportAppRun(int egTime){
        HashMap<String,Object> params = new HashMap<>(4);
        params.put("_duration",egTime);
        AppLifecycleReporter.onNewEvent("app_run",params);

    }
    /**
     * @param time 前台存活时长
     * @param egTime 前台存活事件
     * */
    private void  onTimeTick(Long time, int egTime){
        reportAppRun(egTime);
        reportOnlineDuration(time,egTime);
    }
    /**
     * 注册时长计算
     * */
    public  void registOnlineTimeCallback(Context context){
        String  storedCount =SharedPreferencesUtil.getInstance().getString("liveTimeUpedCount","0");
        // parseInt throws NumberFormatException if the stored text is not an integer; the default
        // "0" covers a first run.
        historyRealLevelCount = Integer.parseInt(storedCount);
        ComLogger.LogD("COM-OnLineTimeHelper","appRunLevel 已上传的数据条数:"+storedCount);

        ForegroundTracker.instance().addTimeCallbck((time, egTime) ->onTimeTick((time), egTime));
    }
}
