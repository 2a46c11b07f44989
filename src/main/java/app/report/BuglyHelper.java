/*
 * Fans each report call out to every BuglyProvider registered in ProviderRegistry, in list order:
 * SDK setup, caught-exception and custom-exception reports, event reports and extra key-value
 * data. A null or empty provider list turns each method into a no-op. isHappenException is the one
 * query, and it answers true if any provider does.
 */
package app.report;

import android.content.Context;

import com.common.route.statistic.bugly.BuglyProvider;

import provider.ProviderRegistry;

import java.util.List;
import java.util.Map;

public class BuglyHelper {

    public static void initBugly(Context applicationContext) {
        // Providers are looked up again on every call and not cached, so one registered after
        // startup still gets later calls.
        List<BuglyProvider> providers = ProviderRegistry.getInstance().getMultiplyProviders(BuglyProvider.class);
        if(providers!=null&&!providers.isEmpty()){
                for(BuglyProvider provider :providers){
                    // If a provider throws, the exception leaves the loop and the providers after
                    // it are not initialised.
                    provider.initBugly( applicationContext);
                }
        }
    }

    /** 判断属否异常日志 */
    public static boolean isHappenException() {
        List<BuglyProvider> providers = ProviderRegistry.getInstance().getMultiplyProviders(BuglyProvider.class);
        if(providers!=null&&!providers.isEmpty()){
            for(BuglyProvider provider :providers){
                // Returns at the first true: with providers reporting false, true and then
                // anything, the third is never asked.
                if(provider.isHappenException())
                    return true;
            }
        }
        return false;
    }

    /** 上报捕获的异常 */
    public static void postCatchedException(Throwable e) {
        List<BuglyProvider> providers = ProviderRegistry.getInstance().getMultiplyProviders(BuglyProvider.class);
        if(providers!=null&&!providers.isEmpty()){
            for(BuglyProvider provider :providers){
                // The same Throwable instance goes to every provider.
                provider .postCatchedException( e);
            }
        }
    }

    /** 事件上报*/
    public static void reportActiveEvent(String key, Map<String, Object> map) {
        List<BuglyProvider> providers = ProviderRegistry.getInstance().getMultiplyProviders(BuglyProvider.class);
        if(providers!=null&&!providers.isEmpty()){
            for(BuglyProvider provider :providers){
                provider .reportActiveEvent( key,map);
            }
        }
    }
    /**
     * 上报方法
     */

    public static void reportException(
       int type,
       String title,
       String message,
       String stackTrace,
       boolean quit) {
        List<BuglyProvider> providers = ProviderRegistry.getInstance().getMultiplyProviders(BuglyProvider.class);
        if(providers!=null&&!providers.isEmpty()){
            for(BuglyProvider provider :providers){
                // Arguments pass through unchanged; what type and quit mean is left to each
                // provider.
                provider.reportException( type, title,
                        message,
                        stackTrace,
                        quit);
            }
        }

    }

    /**
     *
     * 设置Extras信息
     */

    public static void setExceptionExtrasFromGameStatic(String key, String extraMessage) {
        List<BuglyProvider> providers = ProviderRegistry.getInstance().getMultiplyProviders(BuglyProvider.class);
        if(providers!=null&&!providers.isEmpty()){
            for(BuglyProvider provider :providers){
                provider .setExceptionExtrasFromGameStatic( key, extraMessage);
            }
        }
    }
}
