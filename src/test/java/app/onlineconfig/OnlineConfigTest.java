/*
 * Tests the online parameter fetch that ConfigParams starts, against ConfigServer. The server
 * serves the JSON in a temp file, so rewriting the file changes what later fetches return. The
 * observable is the load state held by UserGameHelperRoute: these tests expect 2 when new params
 * were applied, 1 when the data was unchanged, and 0 after a failure. setUp resets the state to -1
 * so a value left from an earlier test cannot satisfy a wait. start() begins the fetch, then
 * waitFor and nextRefresh advance the main looper through Volley delivery, retries and 30-minute
 * refreshes.
 */
package app.onlineconfig;

import android.app.Application;
import android.os.Looper;

import com.android.volley.VolleySingleton;
import com.common.common.CommonEventReporter;
import com.common.route.UserGameHelperRoute;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.report.StatisticFilter;
import config.ConfigParams;
import server.ConfigServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigTest {

    private Application app;
    private File data;
    private ConfigServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        data = File.createTempFile("config", ".json");
        // The initial data holds demo_key and a comma-separated event filter list that one test
        // checks for ev_b.
        write("{\"params\":{\"demo_key\":\"v1\",\"nds_event_filter\":\"ev_a,ev_b\"}}");
        server = new ConfigServer(data).start();
        // Points Volley's requests for ConfigServer.ORIGIN at the running local server.
        VolleySingleton.mapHost(ConfigServer.ORIGIN, server.getAddress());
        // -1 matches none of the states the tests wait for, so each wait sees only a state this
        // test caused.
        UserGameHelperRoute.getInstance().onlineParamLoadStateCallBack(-1);
    }

    @After
    public void tearDown() {
        server.stop();
        data.delete();
    }

    private void write(String json) throws Exception {
        Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static int state() {
        return UserGameHelperRoute.getInstance().getOnlineParamLoadState();
    }

    // runs the main looper (where Volley delivers) and the scheduler's 5 s retry clock until cond holds
    private static void waitFor(BooleanSupplier cond) throws Exception {
        // The limit is wall-clock time because the replies come over a real socket.
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass advances 5 s of looper time so one retry becomes due. The short real sleep
            // then gives the network reply time to arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Thread.sleep(20);
        }
    }

    // the scheduler's next fetch, 30 minutes after the last one (once it has scheduled it)
    private static void nextRefresh() throws InterruptedException {
        // The real 200 ms lets the previous reply be handled and the next fetch be scheduled
        // before the clock jumps 30 minutes.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
    }

    private void start() throws Exception {
        // Confirms demo_key is not yet known before init, so later values must come from this
        // fetch.
        assertEquals("", CommonEventReporter.getOnlineConfigParams("demo_key"));
        ConfigParams.init(app);
        // The fetch begins only after init and the first-scene signal, in this order.
        ConfigParams.onGameFirstSceneLoad();
    }

    @Test
    public void startLoadsParamsFromServer() throws Exception {
        start();
        waitFor(() -> state() == 2);

        assertEquals("v1", CommonEventReporter.getOnlineConfigParams("demo_key"));
        // nds_event_filter is split on commas, so ev_b, the second entry, is in the statistic
        // filter.
        assertTrue(StatisticFilter.getInstance().isEventInFilter("ev_b"));
        assertTrue(ConfigParams.getDynamicServerTime() > 0);
        JsonObject request = server.configRequests.get(server.configRequests.size() - 1);
        // Each config request carries the app's package name as _pkg.
        assertEquals(app.getPackageName(), request.get("_pkg").getAsString());
        // kept in SharedPreferences: a new cache (next launch) reads it
        assertEquals("v1", new OnlineConfigCache().getConfigParams("demo_key"));
    }

    @Test
    public void unchangedDataReportsOneThenChangedReportsTwo() throws Exception {
        start();
        waitFor(() -> state() == 2);
        // The hash of the stored params is kept to compare with the next request and with the hash
        // after a change.
        String hash = ConfigParams.getCache().getOnlineParamHashCode();

        nextRefresh();
        waitFor(() -> state() == 1);
        JsonObject second = server.configRequests.get(server.configRequests.size() - 1);
        // The refresh sends the stored hash as cache_code, which lets the server report unchanged
        // data and gives state 1.
        assertEquals(hash, second.get("cache_code").getAsString());
        assertEquals("v1", CommonEventReporter.getOnlineConfigParams("demo_key"));

        // New file contents make the next refresh return different params, so the state is 2 and
        // the stored hash changes.
        write("{\"params\":{\"demo_key\":\"v2\"}}");
        nextRefresh();
        waitFor(() -> state() == 2);
        assertEquals("v2", CommonEventReporter.getOnlineConfigParams("demo_key"));
        assertFalse(hash.equals(ConfigParams.getCache().getOnlineParamHashCode()));
    }

    @Test
    public void serverFailureRetriesAndKeepsCachedParams() throws Exception {
        start();
        waitFor(() -> state() == 2);
        int before = server.configRequests.size();

        // From here every config request gets HTTP 500.
        server.setFailStatus(500);
        nextRefresh();
        waitFor(() -> state() == 0);
        // The stub counts 10 failed hits before the state becomes 0. configRequests does not grow
        // for failures, and the cached v1 stays in use.
        assertEquals(10, server.failedHits.get());
        assertEquals(before, server.configRequests.size());
        assertEquals("v1", CommonEventReporter.getOnlineConfigParams("demo_key"));
    }

    @Test
    public void malformedReplyReportsZero() throws Exception {
        // The server answers with a body the client cannot parse, from the first request on.
        server.setMalformed(true);
        start();
        waitFor(() -> state() == 0);
        // The failing reply is retried, with at least 9 requests reaching the server. Nothing is
        // applied, so demo_key stays unknown.
        assertTrue(server.configRequests.size() >= 9);
        assertEquals("", CommonEventReporter.getOnlineConfigParams("demo_key"));
    }

    @Test
    public void cdnParamsAndCallbackEvents() throws Exception {
        // The data sets the cdn flag and a callback map from event evt_1 to cb_value.
        write("{\"cdn\":true,\"params\":{\"demo_key\":\"cdn\"},\"callback\":{\"evt_1\":\"cb_value\"}}");
        start();
        // Waits until params are applied, the server has received a callback event, and evt_1 is
        // absent from the ad value map.
        waitFor(() -> state() == 2 && !server.callbackEvents.isEmpty()
                && !ConfigParams.getCache().getAdValueMap().containsKey("evt_1"));
        assertEquals("cdn", CommonEventReporter.getOnlineConfigParams("demo_key"));
        assertEquals("cb_value", server.callbackEvents.get(0));
    }
}
