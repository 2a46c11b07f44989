/*
 * Keeps the online config in memory and mirrors it to encrypted shared preferences under the
 * "onlineSp2" tag. Two stored JSON strings feed applyOnlineConfig: "onlineJson2" becomes
 * configParams, and "onlineJsonAb" becomes adValueMap and adKeyList. Readers load from storage
 * lazily while configParams is still null. saveNewDataToCache and getOldAndSaveToCache write to
 * storage first and then apply the same strings in memory. The class also keeps a server clock
 * anchored to SystemClock.elapsedRealtime, the server time zone, the request hash, and a volatile
 * flag that marks when fresh config has arrived.
 */
package app.onlineconfig;

import userapp.UserAppHelper;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.channel.VersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.report.StatisticFilter;

import crypto.ByteCipher;

import static app.onlineconfig.ConfigUtils.print;

/**
 * 在线参数的缓存保存与获取
 */

public class OnlineConfigCache {

    /**
     * Preference keys for the stored server time, the elapsed-realtime anchor and the time zone;
     * each is resolved once when the class loads.
     */
    private static final String localTimeKey = ByteCipher.decrypt(
            new byte[]{},
            new byte[]{}
    );
    private static final String elapsedTimeKey = ByteCipher.decrypt(
            new byte[]{},
            new byte[]{}
    );
    private static final String serverTzKey = ByteCipher.decrypt(
            new byte[]{},
            new byte[]{}
    );

    /**
     * Lazy copies of stored values: null means not yet read, while 0 or an empty string means
     * nothing is stored.
     */
    private Long localServerTime;
    private Long elapsedBase;
    private String serverTz;

    /**
     * Stays null until the first apply; the getters treat null as the signal to load from storage.
     */
    private ConcurrentHashMap<String/*自编码*/,String/*值*/> configParams;

    /*广告事件自编码与参数值*/
    private ConcurrentHashMap<String,String> adValueMap;

    /**
     * AB keys in the order the JSON object lists them, kept alongside adValueMap; removeEvent
     * removes a key from both.
     */
    private List<String/*自编码*/> adKeyList = new ArrayList<>(4);
    /**
     * Expects a flat JSON object and stores each value through getAsString. Only the success path
     * returns early. Empty input, a non-object root, or any exception during the loop falls
     * through to the clearing below, so partly filled or stale AB entries do not survive. If no
     * map was ever created, adValueMap stays null.
     */
    private void parseAbConfig(String adString){

        try {

            do{
                if(TextUtils.isEmpty(adString))break;
                JsonParser parser = new JsonParser();

                JsonObject object = parser.parse(adString).getAsJsonObject();

                if(object == null)break;
                // A fresh map replaces the old one, so callers still holding the old map from
                // getAdValueMap do not see the new values.
                adValueMap = new ConcurrentHashMap<>(4);
                adKeyList.clear();

                Set<String> keys =  object.keySet();
                for(String key : keys){
                    adKeyList.add(key);
                    String value= object.get(key).getAsString();
                    adValueMap.put(key,value);
                }
                print(adValueMap.toString());
                return;
            }while(false);
        }catch (Exception e){
            print("解析AB配置出现异常");
        }

        if(adValueMap !=null){
            adValueMap.clear();
        }
        if(adKeyList !=null){
            adKeyList.clear();
        }
    }

    /**
     * Reads preferences only once; after that the field is used until resetDynamicTime or
     * setDynamicTime change it.
     */
    private long loadElapsedBase() {
        if(elapsedBase == null) {
            elapsedBase = SharedPreferencesUtil.getInstance().getLong(UserAppHelper.curApp(), elapsedTimeKey, 0L);
        }
        return elapsedBase;
    }

    private static String loadStoredConfig(String key){
        // A missing key yields "", which decodeData passes through unchanged.
        String jsonStr =  SharedPreferencesUtil.getInstance().getStringWithTag("onlineSp2",key,"");
        return ConfigUtils.decodeData(jsonStr);
    }

    /**
     * Params are parsed only when they are non-empty and not "{}"; otherwise the existing entries
     * stay. The AB string and the OSS map are processed on every call either way.
     */
    private void applyOnlineConfig(String paramJson,String abJson) {
        if(configParams == null){
            configParams = new ConcurrentHashMap<>();
        }
        if(!TextUtils.isEmpty(paramJson) && !"{}".equals(paramJson)){
            try {

                JsonParser parser = new JsonParser();

                JsonObject obj = (JsonObject) parser.parse(paramJson);

                // Clearing only after a successful parse keeps the old params if the string is not
                // valid JSON; a non-object root fails the cast, and the catch then empties the
                // map.
                configParams.clear();
                Set<String> keys =  obj.keySet();
                for(String key : keys){
                    JsonElement element = obj.get(key);
                    String value = "";
                    // Primitives are stored as their text and objects or arrays as JSON, e.g.
                    // {"a":1,"b":{"c":2}} gives a="1" and b="{"c":2}".
                    if(element != null){
                        if(element.isJsonPrimitive()){
                            value = element.getAsString();
                        }else{
                            value = element.toString();
                        }
                    }

                    if(value == null || key == null)continue;
                    configParams.put(key,value);
                }
                // obj.get returns null when "nds_event_filter" is absent, and that null is passed
                // on as is.
                StatisticFilter.getInstance().parseEventFilter(obj.get("nds_event_filter"));
            } catch ( Exception e) {
               configParams.clear();
            }
        }
        parseAbConfig(abJson);
        //更新oss
        OssConfigLoader.loadOssMap(configParams);
    }

    private void saveEncryptedString(String key,String jsonStr){
        // Adds the app-key prefix, so loadStoredConfig can recognize the value and decrypt it.
        jsonStr = ConfigUtils.encodeData(jsonStr);
        SharedPreferencesUtil.getInstance().setStringWithTag("onlineSp2",key,jsonStr);
    }

    /**
     * Returns a copy, so changes by the caller do not reach the live map.
     */
    public HashMap<String,String> getAllOnlineConfigParams(){
        if(configParams == null){
            applyOnlineConfig(loadStoredConfig("onlineJson2"),loadStoredConfig("onlineJsonAb"));
        }
        return new HashMap<>(configParams);
    }

    /*获取离线默认参数*/
    public String getConfigParams(String key){
        // Returns "" for a missing key. Exceptions also end in "", including the
        // NullPointerException that ConcurrentHashMap throws for a null key.
        String paramValue = "";
        try {
            do{
                if(configParams == null){
                    applyOnlineConfig(loadStoredConfig("onlineJson2"),loadStoredConfig("onlineJsonAb"));
                }

                if(configParams.containsKey(key)) {
                    paramValue = configParams.get(key);
                }
            }while(false);
        }catch (Exception exception){
            exception.printStackTrace();
        }
        return paramValue;
    }

    /**
     * Estimates the current server time as the stored server time plus the realtime elapsed since
     * the anchor. Example: server time 1,000,000 stored at elapsedRealtime 5,000 gives 1,003,000
     * at 8,000.
     */
    public long getDynamicServerTime() {
        long curServerMs = getLocalServerTime();
        if(curServerMs == 0) return 0;
        long curLocalMs = SystemClock.elapsedRealtime();
        long elapsedBase = loadElapsedBase();
        // elapsedRealtime counts from boot, so an anchor larger than now (as after a reboot) or a
        // missing anchor resets both values and returns 0.
        if(elapsedBase != 0 && elapsedBase <= curLocalMs) {
            return curServerMs + (curLocalMs - elapsedBase);
        }
        resetDynamicTime();
        return 0;
    }

    /**
     * Nothing stored gives null rather than "".
     */
    public String getServerTZ() {
        if(serverTz==null){
            serverTz = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(),serverTzKey,"");
        }
        return TextUtils.isEmpty(serverTz) ? null:serverTz;
    }

    public long getLocalServerTime() {
        if(localServerTime==null){
          localServerTime =   SharedPreferencesUtil.getInstance().getLong(UserAppHelper.curApp(),localTimeKey,0L);
        }
        return localServerTime;
    }

    /**
     * Re-applies the stored params after stamping "_cur_req_ver" with the current version name,
     * and stores the given AB object with them.
     */
    public void getOldAndSaveToCache(Context context,JsonObject abObj){

        String json = loadStoredConfig("onlineJson2");
        String newJson;

        try {
            JsonParser parser = new JsonParser();
            // If the stored value is not a JSON object, including the empty case, the cast throws
            // and the catch runs, so nothing is saved or applied.
            JsonObject obj = (JsonObject) parser.parse(json);
            obj.addProperty("_cur_req_ver", VersionUtil.getInstance().getVersionName(context));
            newJson = obj.toString();
            saveAbData(abObj);
            saveEncryptedString("onlineJson2",newJson);
            //应用到内存中
            applyOnlineConfig(newJson,abObj ==null ? "" :abObj.toString());
            print("请求缓存生效中，缓存参数配置 = " + newJson);
        }catch (Exception e){
            print("请求缓存生效中，本地配置合并版本号失败" + ", exception:" + e.getMessage());
        }
    }

    /*获取广告系列失败重试次数的控制符*/
    public int getRetryCount(String adCode){
        // Retry counts sit in adValueMap under "<adCode>_RETRY_COUNT"; for example, "banner" reads
        // "banner_RETRY_COUNT". An absent entry counts as 0, and a non-numeric value throws
        // NumberFormatException.
        String cfgKey = adCode + "_RETRY_COUNT";
        String value = adValueMap.get(cfgKey);
        return value == null ? 0 : Integer.parseInt(value);
    }


    public void loadStorageRequestHash() {
        // Stored unencrypted, as saveHashKey writes it; an empty stored value leaves the in-memory
        // hash as it was.
        String hashValue = SharedPreferencesUtil.getInstance().getStringWithTag("onlineSp2","REQUEST_HASH_KEY","");
        if(!TextUtils.isEmpty(hashValue)){
            onlineParamHashCode = hashValue;
            print("getCachedRequestHash hashValue:" + hashValue);
        }
    }
    
    /**
     * volatile, so a set made on one thread is seen by readers on other threads.
     */
    private volatile boolean hasLoadedAtLaunch = false;
    public void notifyLoadedOnlineConfigAtLaunch(){
        hasLoadedAtLaunch = true;
        print("通知在线参数已经拿到" + ", 结果:" + true);
    }

    /**
     * Changes memory only; a later removeEvent with storage true writes out the whole map, these
     * counts included.
     */
    public void plusRetryCount(String adCode,String newCount){
        String cfgKey = adCode + "_RETRY_COUNT";
        adValueMap.put(cfgKey,newCount);

        //实时生效，不需要保存到本地
    }

    /*删除广告事件及其重试次数，storage为true时保存到本地*/
    public void removeEvent(String eventCode,boolean storage) {
        adValueMap.remove(eventCode);
        adKeyList.remove(eventCode);

        String retryEventKey = eventCode + "_RETRY_COUNT";
        adValueMap.remove(retryEventKey);

        // Rewrites the stored AB string from the current adValueMap, not from the last downloaded
        // object.
        if(storage){
            Gson gson = new Gson();
            JsonObject jsonObject = gson.toJsonTree(adValueMap).getAsJsonObject();
            String abStr = jsonObject.toString();
            saveEncryptedString("onlineJsonAb",abStr);
        }
     }

    /**
     * Zeroing memory and preferences together makes getDynamicServerTime return 0 until
     * setDynamicTime runs again.
     */
    public void resetDynamicTime() {
        localServerTime = 0L;
        elapsedBase = 0L;

        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.curApp(),localTimeKey,0L);
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.curApp(),elapsedTimeKey,0L);
    }

    /**
     * A null object stores the encoding of an empty string, which replaces any AB data saved
     * before.
     */
    public void saveAbData(JsonObject abObj) {
        if(abObj !=null){
            print("" + abObj);
            saveEncryptedString("onlineJsonAb",abObj.toString());
        }else{
            saveEncryptedString("onlineJsonAb","");
        }
    }

    private String onlineParamHashCode;

    /**
     * Memory and preferences change together, so getOnlineParamHashCode and a later
     * loadStorageRequestHash agree.
     */
    public void saveHashKey(String newHashKey) {
        onlineParamHashCode = newHashKey;
        SharedPreferencesUtil.getInstance().setStringWithTag("onlineSp2","REQUEST_HASH_KEY",onlineParamHashCode);
    }

    public String getOnlineParamHashCode() {
        return onlineParamHashCode;
    }

    public void saveNewDataToCache(Context context, JsonObject object, JsonObject abObj) {
        // Adds the field to the caller's object itself, so the caller's JsonObject also carries
        // "_cur_req_ver" afterwards.
        object.addProperty("_cur_req_ver",VersionUtil.getInstance().getVersionName(context));
        String obString = object.toString();

        saveAbData(abObj);
        saveEncryptedString("onlineJson2",obString);
        //应用到内存中
        applyOnlineConfig(obString,abObj == null ? "" :abObj.toString());
        print("请求缓存不生效，保存下发的参数配置");
    }

    /**
     * Stores the server time together with the current elapsedRealtime as its anchor; getAsLong
     * throws if the element is not numeric.
     */
    public void setDynamicTime(JsonElement jsonElement) {
        if(jsonElement!=null){
            long localServerMs = jsonElement.getAsLong();
            this.localServerTime = localServerMs;
            this.elapsedBase = SystemClock.elapsedRealtime();

            SharedPreferencesUtil.getInstance().setLong(UserAppHelper.curApp(),localTimeKey,localServerMs);
            SharedPreferencesUtil.getInstance().setLong(UserAppHelper.curApp(),elapsedTimeKey,elapsedBase);
        }
    }

    public void setServerTZ(JsonElement jsonElement) {
        if(jsonElement!=null){
            String serverTz = jsonElement.getAsString();
            if(serverTz!=null) {
                this.serverTz = serverTz;
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(),serverTzKey,this.serverTz);
            }
        }
    }

    /**
     * Returns the live collections rather than copies; adValueMap can be null before any AB parse.
     */
    public List<String> getAdKeyList() {
        return adKeyList;
    }

    public Map<String, String> getAdValueMap() {
        return adValueMap;
    }
    
    /*是否已经加载最新的参数，如果为否，为缓存，为是则已经是最新*/
    public boolean getHasLoadedOnlineConfigAtLaunch(){ return hasLoadedAtLaunch;}
}
