package app.channel;

import com.common.route.gaid.GaidProvider;

import provider.ProviderRegistry;

/**
 * 广告ID（GAID），取GaidProvider中保存的值
 */
public class AdIdHelper {
    private static volatile AdIdHelper instance;

    public static AdIdHelper getIntance() {
        if (instance == null) {
            synchronized (AdIdHelper.class) {
                if (instance == null) {
                    instance = new AdIdHelper();
                }
            }
        }
        return instance;
    }

    private AdIdHelper() {
    }

    public String getGAID() {
        GaidProvider provider = ProviderRegistry.getInstance().getSingleProvider(GaidProvider.class);
        if (provider == null) {
            return null;
        }
        return provider.getGAID();
    }
}
