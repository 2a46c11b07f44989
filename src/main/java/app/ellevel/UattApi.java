/*
 * Static entry points that forward each call to the UattConfigManager singleton: requestConfig
 * starts fetching, and getUatt reads the stored result.
 */
package app.ellevel;

public class UattApi {

    /**
     * @return 缓存的 uatt 配置
     */
    public static String getUatt() {
        return UattConfigManager.getInstance().getUatt();
    }

    public static void registerCallback(UattCallback callback) {
        UattConfigManager.getInstance().registerCallback(callback);
    }

    public static void requestConfig() {
        UattConfigManager.getInstance().requestConfig();
    }

    public static void setSupportUatt(boolean status) {
        UattConfigManager.getInstance().setSupportUatt(status);
    }
}
