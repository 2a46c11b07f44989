/*
 * Tests UattApi's delayed config fetch against a local stub server. A fixed HTTPS host is mapped
 * to the stub for each test and unmapped afterwards. The test creates the game activity, registers
 * a callback, and advances the main looper on Robolectric's clock. It checks that nothing is
 * requested before 15 s, that the config then reaches the callback, getUatt and the game's
 * callback list, and that a second requestConfig sends no new request.
 */
package app.ellevel;

import android.os.Looper;

import com.android.volley.VolleySingleton;
import com.common.common.utils.DevicesUtils;
import com.common.game.MainGameAct;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.UattServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UattApiTest {
    private static final String HOST = "https://uatt-config.example:8638";

    private UattServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, so the stub's origin is read back rather than
        // fixed.
        server = UattServer.start(0);
        // Volley requests addressed to HOST go to the stub for the rest of the test.
        VolleySingleton.mapHost(HOST, server.getOrigin());
    }

    @After
    public void tearDown() {
        VolleySingleton.mapHost(HOST, null);
        server.stop();
    }

    @Test
    public void configArrivesAfterTheDelayAndIsNotRequestedAgain() throws Exception {
        // An activity is created because the result is also recorded in game.gameCallbacks, which
        // is checked below.
        MainGameAct game = Robolectric.buildActivity(MainGameAct.class).create().get();
        server.setConfig(DevicesUtils.getDeviceId(), "{\"uatt\":\"u-42\",\"days\":3}");
        List<String> results = new CopyOnWriteArrayList<>();
        // A thread-safe list is used because the polling loop below reads it while replies are
        // being delivered.
        UattApi.registerCallback(results::add);
        UattApi.setSupportUatt(true);
        UattApi.requestConfig();

        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // After 14 s of looper time the stub has seen no request. One more second crosses the 15 s
        // mark and lets the request go out.
        main.idleFor(Duration.ofSeconds(14));
        assertTrue(server.getRequests().isEmpty());
        main.idleFor(Duration.ofSeconds(1));
        // The HTTP reply arrives through the network stack in real time. The loop keeps draining
        // the main looper, with a 10 s wall-clock limit, until the callback fires.
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty()) {
            main.idle();
            if (System.currentTimeMillis() > end) {
                fail("no config within 10 s");
            }
            Thread.sleep(5);
        }
        JSONObject config = new JSONObject(results.get(0));
        assertEquals("u-42", config.getString("uatt"));
        assertEquals(3, config.getInt("days"));
        // getUatt returns the same raw JSON string the callback received.
        assertEquals(results.get(0), UattApi.getUatt());
        assertEquals("uattCallback", game.gameCallbacks.get(game.gameCallbacks.size() - 1)[0]);
        // The stub recorded the device id under _dev_id in the request body.
        assertEquals(DevicesUtils.getDeviceId(), server.getRequests().get(0).get("_dev_id").getAsString());

        UattApi.requestConfig();
        // Advances 30 s of looper time plus 300 ms of real time, so any second request would have
        // reached the stub. The count staying at 1 shows the config is fetched only once.
        main.idleFor(Duration.ofSeconds(30));
        Thread.sleep(300);
        assertEquals(1, server.getRequests().size());
    }
}
