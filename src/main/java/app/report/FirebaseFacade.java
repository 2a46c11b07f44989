/*
 * Routes analytics events, remote-config reads, user properties, consent and push-message handling
 * to provider objects fetched from ProviderRegistry, so callers only use static methods here. Each
 * forwarding method looks up its provider and skips the call when none is registered. The
 * analytics provider is cached in a static field by getProvider, while the push-message provider
 * is looked up again on every call. The event helpers build a Bundle or map and funnel into
 * onEventBundle or onEventMap.
 */
package app.report;

import android.content.Context;
import android.os.Bundle;

import com.common.route.statistic.firebase.FCMProvider;
import com.common.route.statistic.firebase.FirebaseProvider;

import provider.ProviderRegistry;

import userapp.UserAppHelper;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * firebase统计
 */
public class FirebaseFacade {

    /**
     * Cached analytics provider; it stays null until the registry returns one (see getProvider).
     */
    private static FirebaseProvider firebaseProvider;

    public static void fcmInit() {
        FCMProvider provider = ProviderRegistry.getInstance().getSingleProvider(FCMProvider.class);
        if (provider != null) {
            provider.fcmInit();
        }
    }

    public static void fireConfigInit() {
        FirebaseProvider provider = getProvider();
        if (provider != null) {
            provider.fireConfigInit();
        }
    }

    public static void firebaseInit(Context context) {
        FirebaseProvider provider = getProvider();
        if (provider != null) {
            provider.firebaseInit(context);
        }
    }

    public static String getFireConfigValue(String configKey) {
        FirebaseProvider provider = getProvider();
        if (provider != null) {
            return provider.getFireConfigValue(configKey);
        }
        // With no provider this returns an empty string rather than null, so callers can use the
        // result without a null check.
        return "";
    }

    /**
     * Only a non-null lookup is cached, so while no provider is registered every call queries the
     * registry again; once one is found, the same instance is reused for the rest of the process.
     */
    private static FirebaseProvider getProvider() {
        if (firebaseProvider == null) {
            firebaseProvider = ProviderRegistry.getInstance().getSingleProvider(FirebaseProvider.class);
        }
        return firebaseProvider;
    }

    /**
     * Sends an ad_revenue event; the float revenue is widened to a double, and the platform int is
     * sent as its decimal string, e.g. 3 becomes "3".
     */
    public static void onEventAdsRevenue(float revenue, int platform, String adFormat, String adSource, int precisionType) {
        Bundle bundle = new Bundle();
        bundle.putDouble("value", revenue);
        bundle.putString("ad_platform", String.valueOf(platform));
        bundle.putString("ad_source", adSource);
        bundle.putString("ad_format", adFormat);
        bundle.putInt("precision_type", precisionType);
        bundle.putString("currency" , "");
        onEventBundle("ad_revenue", bundle);
    }

    public static void onEventBundle(String key, Bundle bundle) {
        FirebaseProvider provider = getProvider();
        if (provider != null) {
            provider.onEventBundle(key, bundle);
        }
    }

    public static void onEventByAds(String eventId) {
        logD("\u4e0a\u62a5\u5e7f\u544a\u70b9\u51fb\u4e8b\u4ef6\uff1a" + eventId);
        HashMap<String, Object> map = new HashMap<>();
        // The map is empty, so only the event id itself is reported.
        FirebaseFacade.onEventMap(eventId, map);
    }

    public static void onEventMap(String key, Map<String, Object> parameterMap) {
        FirebaseProvider provider = getProvider();
        if (provider != null) {
            provider.onEventMap(key, parameterMap);
        }
    }

    public static void onEventNextDayStart(Context context, String eventName) {
        Bundle bundle = new Bundle();
        FirebaseFacade.onEventBundle(eventName, bundle);
        logD("" + eventName);
    }

    public static void receiveMessageFromBundle(Bundle bundle) {
        FCMProvider provider = ProviderRegistry.getInstance().getSingleProvider(FCMProvider.class);
        // Bundles that the provider does not accept as push payloads are dropped here without
        // being forwarded.
        if (provider != null && provider.isValidFCMBundle(bundle)) {
            provider.receiveMessageFromBundle(bundle);
        }
    }

    public static void receiveMessageFromRemoteMessage(Object remoteMessage) {
        FCMProvider provider = ProviderRegistry.getInstance().getSingleProvider(FCMProvider.class);
        if (provider != null) {
            provider.receiveMessageFromRemoteMessage(remoteMessage);
        }
    }

    public static void setDMAConsent() {
        FirebaseProvider provider = getProvider();
        if (provider != null) {
            provider.setDMAConsent();
        }
    }

    public static void setUserProperty(String key, String value) {
        FirebaseProvider provider = getProvider();
        if (provider != null) {
            provider.setUserProperty(key, value);
        }
    }

    /**
     * All log output of this class goes through one fixed tag.
     */
    public static void logD(String sth) {
        UserAppHelper.LogD("COM-FirebaseProvider", sth);
    }

    public static void onEvent(String eventName) {
        FirebaseFacade.onEventBundle(eventName, new Bundle());
    }

}
