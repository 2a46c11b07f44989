/*
 * Passes online-config load results to the game and to registered listeners, and sends tracking
 * events about the fetch. Once onGameFirstSceneLoad has run, callbackResult hands the code to the
 * game right away. Before that, it keeps only the latest code, which onGameFirstSceneLoad
 * delivers. Adding and removing listeners, and copying the list before notifying, all synchronize
 * on this object. Each report method first checks isReport, and the OSS event carries the request
 * UUID set through setRequestUUID.
 */
package app.onlineconfig;

import userapp.AdsConfig;

import com.common.route.UserGameHelperRoute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.listener.ConfigSuccessListener;
import app.report.AppLifecycleReporter;
import app.report.RequestStatistic;

import crypto.ByteCipher;

import static app.onlineconfig.ConfigUtils.print;
import static app.onlineconfig.ConfigUtils.printGame;

/**
 * 在线参数上报及回调类
 */

 public class OnlineConfigReporter {

     private List<ConfigSuccessListener> listeners;
     private boolean gameInitialized = false;
     /**
      * -1 means no code is pending; a later callbackResult overwrites an earlier pending code.
      */
     private int pendingLoadCode = -1;
     private String requestUUID = "";

     public synchronized void addConfigSuccessListener(ConfigSuccessListener listener) {
        if(listener==null)return;
        if(listeners == null){
            listeners = new ArrayList<>(2);
        }
        listeners.add(listener);
    }

     public void callbackResult(int code){
        if(gameInitialized){
            printGame("游戏已初始化，直接上报事件，code = " + code);
            UserGameHelperRoute.getInstance().onlineParamLoadStateCallBack(code);
        }else{
            printGame("游戏还未初始化，添加事件，code = " + code);
            pendingLoadCode = code;
        }

         // Listeners hear only about non-zero codes, after the game has been told. Iterating over
         // a copy lets a listener remove itself without a ConcurrentModificationException.
         if(listeners!=null && !listeners.isEmpty() && code != 0) {
            List<ConfigSuccessListener> applyList;
            synchronized (this) {
                applyList = new ArrayList<>(listeners);
            }
            for(ConfigSuccessListener listener : applyList){
                listener.onConfigSuccess();
            }
        }
     }

     public void notifyOssDownloadEvent(boolean success,String domain,String url,int count,int dura){

        // Skipped when the statistic gate blocks the "remotecfg" biz id.
        if(!RequestStatistic.getInstance().canBizIdUpload("remotecfg")){
            print("OSS EVENT BLOCKED");
            return;
        }

        // The download url goes under the "uuid" key, and relation_id ties the event to the config
        // request through requestUUID.
        HashMap<String,Object> params = new HashMap<>();
        params.put("host",domain);
        params.put("bizid","remotecfg_oss");
        params.put("uuid",url);
        params.put("count",count);
        params.put("relation_id",requestUUID);
        params.put("request_status",success ?"success" : "fail");
        params.put("_duration_ms",dura);
        RequestStatistic.getInstance().sendRequestEventToServerByMap(params);
    }

     public void onGameFirstSceneLoad(){
        // Setting the flag first sends any later callbackResult straight to the game instead of
        // holding it as pending.
        gameInitialized = true;
        //应用到游戏
        if(pendingLoadCode !=-1){
            printGame("" + pendingLoadCode);
            UserGameHelperRoute.getInstance().onlineParamLoadStateCallBack(pendingLoadCode);
        }
    }

     public synchronized void removeConfigSuccessListener(ConfigSuccessListener listener) {
        if(listener == null || listeners == null) {
            return;
        }
        listeners.remove(listener);
    }

     /**
      * Failure, start and success events are all built the same way: a small params map sent
      * through AppLifecycleReporter.
      */
     public void reportFailed(){
        if(!isReport()) return;
        printGame("在线参数拉取失败，上报打点OnlineConfig2");

        HashMap<String,Object> params = new HashMap<>();
        params.put("result","failed");

        AppLifecycleReporter.onNewEvent(ByteCipher.decrypt(new byte[]{},new byte[]{}),params,new int[]{1});
    }

     public void reportStart(){
        if(!isReport()) return;

        HashMap<String,Object> obj = new HashMap<>();
        obj.put("name","start");
        AppLifecycleReporter.onNewEvent(ByteCipher.decrypt(new byte[]{},new byte[]{}),obj,new int[]{1});
    }

     public void reportSuccess(int count){
        if(!isReport()) return;
        printGame("在线参数拉取成功，上报打点OnlineConfig2");

        HashMap<String,Object> params = new HashMap<>();
        params.put("result","success");
        params.put("count",count);

        AppLifecycleReporter.onNewEvent(ByteCipher.decrypt(new byte[]{},new byte[]{}),params,new int[]{1});
    }

    /**
     * Reads a boolean from AdsConfig with a default of false, so reporting stays off unless
     * configured.
     */
    public boolean isReport(){
        return AdsConfig.getAdsContantValueBool(ByteCipher.decrypt(new byte[]{},new byte[]{}),false);
    }

    public void setRequestUUID(String requestUUID) {
        this.requestUUID = requestUUID;
    }
}
