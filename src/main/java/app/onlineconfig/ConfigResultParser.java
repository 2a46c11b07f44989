package app.onlineconfig;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static app.onlineconfig.ConfigUtils.print;

/**
 * 解析在线参数应答并写入缓存
 * 应答(解密后): {"code":"0","msg":"","data":{"hash":"..","unchanged":false,"params":{..}|"paramsUrl":"CDN 地址",
 * "callback":{事件编码:值},"serverTime":毫秒,"serverTz":"时区"}}
 */
public class ConfigResultParser {

    private final OnlineConfigManager manager;
    private final OnlineConfigCache cache;
    private final OnlineConfigReporter reporter;

    public ConfigResultParser(OnlineConfigManager manager, OnlineConfigCache cache, OnlineConfigReporter reporter) {
        this.manager = manager;
        this.cache = cache;
        this.reporter = reporter;
    }

    /**
     * @return success=false 时调度器 5s 后重试; updated 表示参数有更新
     */
    public ConfigResult parseResultData(Context context, String json) throws Exception {
        ConfigResult result = new ConfigResult();
        JsonObject data = readData(json);
        if (data == null) {
            return result;
        }

        cache.setDynamicTime(data.get("serverTime"));
        cache.setServerTZ(data.get("serverTz"));

        JsonElement callbackEl = data.get("callback");
        JsonObject abObj = callbackEl != null && callbackEl.isJsonObject() ? callbackEl.getAsJsonObject() : null;

        JsonElement unchanged = data.get("unchanged");
        if (unchanged != null && unchanged.getAsBoolean()) {
            print("在线参数未变化，沿用缓存");
            cache.getOldAndSaveToCache(context, abObj);
        } else {
            JsonObject params = null;
            JsonElement paramsEl = data.get("params");
            if (paramsEl != null && paramsEl.isJsonObject()) {
                params = paramsEl.getAsJsonObject();
            } else if (data.has("paramsUrl")) {
                params = downloadParams(data.get("paramsUrl").getAsString());
            }
            if (params == null) {
                print("在线参数应答缺少参数");
                return result;
            }
            cache.saveNewDataToCache(context, params, abObj);
            result.updated = true;
        }

        JsonElement hash = data.get("hash");
        if (hash != null && !hash.isJsonNull()) {
            cache.saveHashKey(hash.getAsString());
        }
        result.success = true;

        //上报回调事件
        manager.notifyEventMatch();
        return result;
    }

    private JsonObject readData(String json) {
        if (TextUtils.isEmpty(json)) {
            print("在线参数应答为空或解密失败");
            return null;
        }
        try {
            JsonObject reply = JsonParser.parseString(json).getAsJsonObject();
            String code = reply.has("code") ? reply.get("code").getAsString() : "";
            if (!"0".equals(code) && !"0000".equals(code)) {
                print("在线参数应答失败 code:" + code);
                return null;
            }
            JsonElement data = reply.get("data");
            return data != null && data.isJsonObject() ? data.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            print("在线参数应答格式错误:" + e.getMessage());
            return null;
        }
    }

    /**
     * 参数放在 CDN 上时下载
     */
    private JsonObject downloadParams(String url) {
        long start = SystemClock.elapsedRealtime();
        JsonObject params = null;
        try {
            String content = manager.downloadFileContent(url);
            params = JsonParser.parseString(content).getAsJsonObject();
        } catch (Exception e) {
            print("CDN 参数下载失败:" + e.getMessage());
        }
        reporter.notifyOssDownloadEvent(params != null, Uri.parse(url).getHost(), url, 1,
                (int) (SystemClock.elapsedRealtime() - start));
        return params;
    }
}
