/*
 * Sends events through the app's reporting entry points (CommonEventReporter,
 * AppLifecycleReporter, Analytics, StatisticsHelper, SdkCore). It checks what arrives at the
 * StatisticModule registered as the StatisticProvider. setParams writes online params into the
 * config cache as a server reply would, and sink clears the module's recorded events and errors.
 * Both are public static so other report tests reuse them. Filtering by nds_event_filter and
 * UIAndElementRatio is checked by changing params mid-test.
 */
package app.report;

import android.app.Application;

import com.common.common.CommonEventReporter;
import com.common.modules.statistic.StatisticModule;
import com.common.route.statistic.StatisticProvider;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import app.channel.Analytics;
import app.core.SdkCore;
import config.ConfigParams;
import provider.ProviderRegistry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    private StatisticModule sink;

    /**
     * Parses the JSON strictly as an object, so a string that is not a JSON object throws before
     * anything is cached.
     */
    public static void setParams(String json) {
        Application app = RuntimeEnvironment.getApplication();
        ConfigParams.getCache().saveNewDataToCache(app, JsonParser.parseString(json).getAsJsonObject(), null);
    }

    /**
     * The sink is one per process, so clearing it here keeps events left by earlier tests or by
     * app start-up out of this test's counts.
     */
    public static StatisticModule sink() {
        StatisticModule sink = (StatisticModule) ProviderRegistry.getInstance().getSingleProvider(StatisticProvider.class);
        sink.events.clear();
        sink.errors.clear();
        return sink;
    }

    @Before
    public void setUp() {
        // Empty params first, so a filter left by another test cannot drop events here.
        setParams("{}");
        sink = sink();
    }

    @Test
    public void newEventsReachTheStatisticsProviderWithTheirPlatforms() {
        CommonEventReporter.onNewEvent("level_win");
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_name", "g1");
        AppLifecycleReporter.onNewEvent("start", params, 1);
        // The trailing ints are the target platforms; the event keeps them in the order given, so
        // {4, 3} is expected below.
        Analytics.onNewEvent("age_dialog", new HashMap<String, Object>(), 4, 3);

        assertEquals(1, sink.eventsNamed("level_win").size());
        StatisticModule.Event start = sink.eventsNamed("start").get(0);
        assertArrayEquals(new int[]{1}, start.platforms);
        // GameStatisticFilter counts "start" per game before delivery
        assertEquals(1, start.params.get("total_count"));
        assertArrayEquals(new int[]{4, 3}, sink.eventsNamed("age_dialog").get(0).platforms);
        // The age_dialog event sent later through Analytics leaves the filter's latest event at
        // "start".
        assertEquals("start", GameStatisticFilter.getInstance().getLatestEvent());
    }

    @Test
    public void filteredEventsDoNotReachTheProvider() {
        // ui events are off while UIAndElementRatio is 0; nds_event_filter drops listed events
        setParams("{\"nds_event_filter\":\"blocked_a,blocked_b\"}");
        AppLifecycleReporter.onNewEvent("ui_open", new HashMap<String, Object>());
        AppLifecycleReporter.onNewEvent("blocked_b", new HashMap<String, Object>());
        AppLifecycleReporter.onNewEvent("passed", new HashMap<String, Object>());
        assertTrue(sink.eventsNamed("ui_open").isEmpty());
        assertTrue(sink.eventsNamed("blocked_b").isEmpty());
        assertEquals(1, sink.eventsNamed("passed").size());

        // Replacing the params drops nds_event_filter and raises the ratio to 100, so both events
        // blocked before now pass, once each.
        setParams("{\"UIAndElementRatio\":\"100\"}");
        AppLifecycleReporter.onNewEvent("ui_open", new HashMap<String, Object>());
        AppLifecycleReporter.onNewEvent("blocked_b", new HashMap<String, Object>());
        assertEquals(1, sink.eventsNamed("ui_open").size());
        assertEquals(1, sink.eventsNamed("blocked_b").size());
    }

    @Test
    public void oldEventsAndErrorsReachTheProvider() {
        CommonEventReporter.onEvent("app", "app_close");
        // Recorded as af_ad_level_achieved with the label built as id, underscore, count: "ad7"
        // and 3 give "ad7_3".
        StatisticsHelper.onEventByAdsClickNum(RuntimeEnvironment.getApplication(), "ad7", 3);
        SdkCore.onEvent("sdk_core", "v");
        // Errors land in the sink's separate error list, not among its events.
        CommonEventReporter.reportError(RuntimeEnvironment.getApplication(), "boom");

        assertEquals("app_close", sink.eventsNamed("app").get(0).params.get("label"));
        List<StatisticModule.Event> ads = sink.eventsNamed("af_ad_level_achieved");
        assertEquals("ad7_3", ads.get(0).params.get("label"));
        assertEquals("v", sink.eventsNamed("sdk_core").get(0).params.get("label"));
        assertEquals("boom", sink.errors.get(0));
    }
}
