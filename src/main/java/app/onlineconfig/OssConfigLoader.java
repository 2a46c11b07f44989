package app.onlineconfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static app.onlineconfig.ConfigUtils.print;

/**
 * 在线参数中的 CDN(OSS) 地址: 每次参数生效时刷新
 */
public class OssConfigLoader {

    private static volatile Map<String, String> ossMap = new HashMap<>();

    /**
     * 取出以 oss_ 开头的参数(CDN 地址)
     */
    public static void loadOssMap(ConcurrentHashMap<String, String> configParams) {
        Map<String, String> map = new HashMap<>();
        if (configParams != null) {
            for (Map.Entry<String, String> entry : configParams.entrySet()) {
                if (entry.getKey().startsWith("oss_")) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
        }
        ossMap = map;
        print("oss map:" + map);
    }
}
