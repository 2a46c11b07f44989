/*
 * Robolectric tests for the revenue report behind ReportAppPurchaseProvider. Each test feeds ad
 * revenue through reportAdsRevenue and counts the events that land in the StatisticModule sink.
 * setUp installs the ad_2top_revenue params before it builds and inits a new report, so the
 * thresholds are in place when init runs. The window test moves the stored window start back in
 * SharedPreferences to force a reset. The install test reaches the report through ProviderRegistry
 * after a real config fetch from a local ConfigServer, and the batching test checks the single
 * client_ad_revenue event.
 */
package com.utils;

import android.os.Looper;

import com.android.volley.VolleySingleton;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.modules.statistic.StatisticModule;
import com.common.route.report.ReportAppPurchaseProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.report.EventsTest;
import config.ConfigParams;
import provider.ProviderRegistry;
import server.ConfigServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseRevenueReportTest {
    /**
     * Collects every statistic event the report fires; fired() and the assertions look events up
     * by name.
     */
    private StatisticModule sink;
    private ReportAppPurchaseProvider report;

    @Before
    public void setUp() {
        // a 3-day window with levels a (1.0) and b (2.0), listed highest first
        EventsTest.setParams("{\"ad_2top_revenue\":\"3,b_2,a_1\"}");
        sink = EventsTest.sink();
        // A new report in each test, initialised only after the params are set.
        report = new PurchaseRevenueReport();
        report.init();
    }

    /**
     * Counts one level's events; the name is the fixed prefix plus the label, so label a gives
     * ads_revenue3_3days_a.
     */
    private int fired(String label) {
        return sink.eventsNamed("ads_revenue3_3days_" + label).size();
    }

    @Test
    public void eachLevelIsReportedOncePerWindowAndAgainInTheNextWindow() {
        // 1.5 passes level a (1.0) but not b (2.0), so only a fires, and its event must carry
        // platforms {4, 3}.
        report.reportAdsRevenue(1.5f, 1, "video", "src", 0);
        assertEquals(1, fired("a"));
        assertEquals(0, fired("b"));
        assertArrayEquals(new int[]{4, 3}, sink.eventsNamed("ads_revenue3_3days_a").get(0).platforms);

        // Two more reports of 1.0 bring the running total to 3.5, past b's 2.0, so b fires once; a
        // stays at one because it already fired in this window.
        report.reportAdsRevenue(1.0f, 1, "video", "src", 0);
        report.reportAdsRevenue(1.0f, 1, "video", "src", 0);
        assertEquals(1, fired("a"));
        assertEquals(1, fired("b"));

        // the window started three days ago: it resets, and its levels count again
        long today = (System.currentTimeMillis() + 28800000) / (1000 * 60 * 60 * 24);
        // today is the day number since the epoch after the clock is shifted by 28,800,000 ms (8
        // hours). Storing today - 3 makes the window exactly three days old, which the next report
        // must treat as ended.
        SharedPreferencesUtil.getInstance().setLong("AdsRevenue3Days", today - 3);
        // After the reset, 1.2 alone passes a again (2 events in total) but not b, so b stays at
        // 1.
        report.reportAdsRevenue(1.2f, 1, "video", "src", 0);
        assertEquals(2, fired("a"));
        assertEquals(1, fired("b"));
    }

    @Test
    public void thresholdsReportInTheFirstSessionAfterAnInstall() throws Exception {
        // the app started with no cached params: the thresholds come with its first config fetch
        File data = File.createTempFile("config", ".json");
        // The local server answers with the same thresholds, wrapped in a params object.
        Files.write(data.toPath(), "{\"params\":{\"ad_2top_revenue\":\"3,b_2,a_1\"}}".getBytes(StandardCharsets.UTF_8));
        ConfigServer server = new ConfigServer(data).start();
        // Requests to ConfigServer.ORIGIN are routed to the local server's address.
        VolleySingleton.mapHost(ConfigServer.ORIGIN, server.getAddress());
        // Polls at most 200 times, each time advancing the main looper 5 s of simulated time and
        // sleeping 20 ms of real time, until the launch config has loaded. If it never loads, the
        // loop ends quietly and the assertion below fails.
        for (int i = 0; i < 200 && !ConfigParams.getCache().getHasLoadedOnlineConfigAtLaunch(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        // Goes through the registered provider rather than the setUp instance, so the report
        // tested is the one the app built from the fetched params.
        ProviderRegistry.getInstance().getSingleProvider(ReportAppPurchaseProvider.class).reportAdsRevenue(1.5f, 1, "video", "src", 0);
        assertEquals(1, fired("a"));
    }

    @Test
    public void smallRevenueIsBatchedUntilTheThreshold() {
        // 0.004 twice gives 0.008, still under the batching threshold, so no client_ad_revenue
        // event is sent yet.
        report.reportAdsRevenue(0.004f, 1, "inter", "src", 0);
        report.reportAdsRevenue(0.004f, 1, "inter", "src", 0);
        assertTrue(sink.eventsNamed("client_ad_revenue").isEmpty());

        // The third report brings the sum to 0.012, which is sent as one event: af_revenue 0.012
        // in USD, on platform 3.
        report.reportAdsRevenue(0.004f, 1, "inter", "src", 0);
        StatisticModule.Event sent = sink.eventsNamed("client_ad_revenue").get(0);
        assertEquals(0.012f, (Float) sent.params.get("af_revenue"), 1e-5f);
        assertEquals("USD", sent.params.get("af_currency"));
        assertArrayEquals(new int[]{3}, sent.platforms);

        // A fourth 0.004 starts a new batch from zero, so the count stays at one.
        report.reportAdsRevenue(0.004f, 1, "inter", "src", 0);
        assertEquals(1, sink.eventsNamed("client_ad_revenue").size());
    }
}
