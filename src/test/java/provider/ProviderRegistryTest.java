package provider;

import com.common.modules.bugly.BuglyModule;
import com.common.modules.firebase.FirebaseModule;
import com.common.route.deviceinfo.DeviceInfoProvider;
import com.common.route.gaid.GaidProvider;
import com.common.route.log.LogRecordProvider;
import com.common.route.report.ReportAppPurchaseProvider;
import com.common.route.statistic.bugly.BuglyProvider;
import com.common.route.statistic.firebase.FirebaseProvider;
import com.utils.PurchaseRevenueReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.analytics.DeviceInfoProviderImpl;
import app.analytics.GaidFetcher;
import app.analytics.LogRecorder;
import app.report.BuglyHelper;
import app.report.FirebaseFacade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProviderRegistryTest {

    @Test
    public void handsOutTheProgramsOwnImplementationsAndTheModules() {
        ProviderRegistry registry = ProviderRegistry.getInstance();
        assertTrue(registry.getSingleProvider(DeviceInfoProvider.class) instanceof DeviceInfoProviderImpl);
        assertTrue(registry.getSingleProvider(GaidProvider.class) instanceof GaidFetcher);
        assertTrue(registry.getSingleProvider(LogRecordProvider.class) instanceof LogRecorder);
        assertTrue(registry.getSingleProvider(ReportAppPurchaseProvider.class) instanceof PurchaseRevenueReport);
        // The multi-provider lookup for Bugly must hold exactly one entry, so a second
        // registration of the Bugly module would fail here.
        assertEquals(1, registry.getMultiplyProviders(BuglyProvider.class).size());
        // Two lookups give the same object, so the Firebase provider is held once rather than
        // built per call.
        assertSame(registry.getSingleProvider(FirebaseProvider.class), registry.getSingleProvider(FirebaseProvider.class));
        // An interface nobody registered gives null instead of throwing.
        assertNull(registry.getSingleProvider(Runnable.class));
    }

    @Test
    public void facadesReachTheirProviders() {
        ProviderRegistry registry = ProviderRegistry.getInstance();

        BuglyModule bugly = (BuglyModule) registry.getSingleProvider(BuglyProvider.class);
        IllegalStateException thrown = new IllegalStateException("caught");
        BuglyHelper.postCatchedException(thrown);
        assertTrue(bugly.caught.contains(thrown));

        FirebaseModule firebase = (FirebaseModule) registry.getSingleProvider(FirebaseProvider.class);
        // Events recorded earlier in the run are cleared, so the revenue event is the one at index
        // 0.
        firebase.events.clear();
        FirebaseFacade.onEventAdsRevenue(0.5f, 2, "banner", "src", 1);
        FirebaseModule.Event revenue = firebase.events.get(0);
        assertEquals("ad_revenue", revenue.name);
        // The cast proves the facade stores the float revenue as a Double; 0.5f widens to exactly
        // 0.5, and the tolerance covers any rounding.
        assertEquals(0.5, (Double) revenue.params.get("value"), 1e-6);
        assertEquals("banner", revenue.params.get("ad_format"));
    }
}
