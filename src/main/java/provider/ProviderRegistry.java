/*
 * Builds one list of module objects a single time and serves lookups by type over it. load adds
 * seven in-project implementations first, then tries each class name in MODULE_PROVIDERS by
 * reflection, skipping any that cannot be loaded or built. Both lookup methods call load first, so
 * the first lookup initializes the registry even without init, and they scan the list in insertion
 * order with isInstance.
 */
package provider;

import com.utils.PurchaseRevenueReport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.analytics.DeviceInfoProviderImpl;
import app.analytics.GaidFetcher;
import app.analytics.GivenGiftProviderImpl;
import app.analytics.LogRecorder;
import app.channel.ComLogger;
import app.popup.AgeDialogProvider;
import app.popup.ForceUpgradeProvider;

/**
 * 模块(provider)注册表: 本工程自带的实现直接创建, 另行打包的模块按类名加载, 缺少的模块跳过
 */
public class ProviderRegistry {
    private static final String TAG = "COM-ProviderRegistry";

    // 另行打包的模块: 统计 SDK、Bugly、Firebase、FCM、选图、排行榜
    private static final String[] MODULE_PROVIDERS = {
            "com.common.modules.statistic.StatisticModule",
            "com.common.modules.bugly.BuglyModule",
            "com.common.modules.firebase.FirebaseModule",
            "com.common.modules.firebase.FCMModule",
            "com.common.modules.photopick.PhotoPickModule",
            "com.common.modules.ranklist.RankListModule",
    };

    private static final ProviderRegistry instance = new ProviderRegistry();

    /**
     * Copy-on-write so lookups can iterate without holding the lock.
     */
    private final List<Object> providers = new CopyOnWriteArrayList<>();
    /**
     * Guarded by the load lock; once true, later load calls return at once.
     */
    private boolean initialized;

    private ProviderRegistry() {
    }

    public static ProviderRegistry getInstance() {
        return instance;
    }

    public static void init() {
        instance.load();
    }

    private synchronized void load() {
        if (initialized) {
            return;
        }
        List<Object> list = new ArrayList<>();
        list.add(new DeviceInfoProviderImpl());
        list.add(new GaidFetcher());
        list.add(new GivenGiftProviderImpl());
        list.add(new LogRecorder());
        list.add(new AgeDialogProvider());
        list.add(new ForceUpgradeProvider());
        list.add(new PurchaseRevenueReport());
        for (String className : MODULE_PROVIDERS) {
            try {
                // Needs a public no-argument constructor; a missing class or constructor, or a
                // constructor that throws, lands in the catch and that module is left out.
                list.add(Class.forName(className).getConstructor().newInstance());
            } catch (Exception e) {
                ComLogger.LogD(TAG, "module not packaged: " + className);
            }
        }
        // Added in one step once all are built, then the flag is set so the list is filled only
        // once.
        providers.addAll(list);
        initialized = true;
        ComLogger.LogD(TAG, "providers: " + providers.size());
    }

    /**
     * Returns the first match in list order, so built-in implementations win over modules, or null
     * when none matches.
     */
    public <T> T getSingleProvider(Class<T> clazz) {
        load();
        for (Object provider : providers) {
            if (clazz.isInstance(provider)) {
                return clazz.cast(provider);
            }
        }
        return null;
    }

    /**
     * Returns a new list of every match, empty when none; changing it does not touch the registry.
     */
    public <T> List<T> getMultiplyProviders(Class<T> clazz) {
        load();
        List<T> result = new ArrayList<>();
        for (Object provider : providers) {
            if (clazz.isInstance(provider)) {
                result.add(clazz.cast(provider));
            }
        }
        return result;
    }
}
