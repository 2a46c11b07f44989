/*
 * Checks how RequestStatistic reports Volley requests. Each counted request yields a
 * req_statistic_info start event, then a success or fail event, plus config_net_status events for
 * config requests. A local HttpServer answers every path with a small JSON body: status 500 for
 * paths starting with /bad, 200 otherwise. VolleySingleton.mapHost routes the test origin to it.
 * setUp waits out the app's own queued requests, pins the user ratio and clears cached decisions
 * by reflection, so sampling and the white list are worked out afresh. tearDown undoes the mapping
 * and cached state.
 */
package app.report;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.modules.statistic.StatisticModule;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestStatisticTest {
    /**
     * Never contacted as such: mapHost sends it to the local server, while the reported host keeps
     * this origin, which requestEvents filters on.
     */
    private static final String ORIGIN = "https://stat.example:8700";
    private HttpServer server;
    private StatisticModule sink;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress for the host
        // mapping.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            int code = exchange.getRequestURI().getPath().startsWith("/bad") ? 500 : 200;
            // The same body is sent with either status, and its length is given up front so the
            // response has a fixed Content-Length.
            byte[] body = "{\"code\":\"0\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        // the app's own start-up config request settles its sampling decision first, not in the middle of this test
        ThreadPoolExecutor volley = (ThreadPoolExecutor) field(
                VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue(), "executor");
        // Polls the Volley executor, reached by reflection, until no task is active or queued.
        while (volley.getActiveCount() > 0 || !volley.getQueue().isEmpty()) {
            Thread.sleep(10);
        }
        VolleySingleton.mapHost(ORIGIN, "http://127.0.0.1:" + server.getAddress().getPort());
        EventsTest.setParams("{}");
        // this user falls inside net_status_statistic_filter's default 20 %; decisions cached by earlier tests are dropped
        SharedPreferencesUtil.getInstance().setInt(RuntimeEnvironment.getApplication(), "app_user_ratio", 5);
        // userRatio and statisticEnabled are cleared so the filter and RequestStatistic read the
        // stored ratio anew instead of reusing a decision made earlier in the process.
        setField(GameStatisticFilter.getInstance(), "userRatio", 0);
        setField(RequestStatistic.getInstance(), "statisticEnabled", null);
        // A null target makes setField change the static field on RequestStatistic; nulling the
        // white list makes it be built again from the current params.
        setField(null, "bizIdWhiteList", null);
        sink = EventsTest.sink();
    }

    @After
    public void tearDown() throws Exception {
        // Cleared again so the next test in this JVM does not inherit this test's white list or
        // sampling decision.
        setField(null, "bizIdWhiteList", null);
        setField(RequestStatistic.getInstance(), "statisticEnabled", null);
        VolleySingleton.mapHost(ORIGIN, null);
        server.stop(0);
    }

    private static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        // A null target means a static field of RequestStatistic. Otherwise the field is looked up
        // on the object's own class only, since getDeclaredField does not search superclasses.
        Class<?> cls = target == null ? RequestStatistic.class : target.getClass();
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /**
     * Sends a GET to the mapped origin with getBizName returning bizId, which the statistics
     * report as bizid. A success or an error both release the latch.
     */
    private void send(String path, final String bizId) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        Request<String> request = new StringRequest(Request.Method.GET, ORIGIN + path,
                response -> done.countDown(), error -> done.countDown()) {
            @Override
            public String getBizName() {
                return bizId;
            }
        };
        VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().add(request);
        long end = System.currentTimeMillis() + 10000;
        // Idles the main looper between short waits because Volley delivers answers there. It
        // stops after ten seconds, and the assert then reports the missing answer.
        while (done.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            done.await(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, done.getCount());
    }

    // this test's requests only (the app's own config requests may run meanwhile)
    private List<StatisticModule.Event> requestEvents() {
        List<StatisticModule.Event> mine = new ArrayList<>();
        for (StatisticModule.Event e : sink.eventsNamed("req_statistic_info")) {
            if (String.valueOf(e.params.get("host")).startsWith(ORIGIN)) {
                mine.add(e);
            }
        }
        return mine;
    }

    @Test
    public void configRequestThroughVolleyIsCountedFromStartToSuccess() throws Exception {
        send("/cfg", "remotecfg");

        List<StatisticModule.Event> events = requestEvents();
        // One start and one end event for the single request.
        assertEquals(2, events.size());
        StatisticModule.Event start = events.get(0);
        StatisticModule.Event success = events.get(1);
        assertEquals("start", start.params.get("request_status"));
        assertEquals("remotecfg", start.params.get("bizid"));
        assertEquals(ORIGIN + "/cfg", start.params.get("host"));
        assertEquals("success", success.params.get("request_status"));
        // the same request: one uuid, one sequence number
        assertEquals(start.params.get("uuid"), success.params.get("uuid"));
        assertEquals(start.params.get("count"), success.params.get("count"));
        assertTrue((Integer) start.params.get("count") > 0);
        assertFalse(sink.eventsNamed("config_net_status_start").isEmpty());
        assertFalse(sink.eventsNamed("config_net_status_success").isEmpty());
    }

    @Test
    public void failuresAreReportedAndOnlyWhiteListedBizIdsCount() throws Exception {
        // The /bad path gets status 500, which the second event reports as fail with errortype
        // status_code_500.
        send("/bad", "remotecfg");
        StatisticModule.Event fail = requestEvents().get(1);
        assertEquals("fail", fail.params.get("request_status"));
        assertEquals("status_code_500", fail.params.get("errortype"));
        assertFalse(sink.eventsNamed("config_net_status_fail").isEmpty());

        // not in the default white list (remotecfg, attribution)
        send("/cfg", "PAY");
        // Still two: the PAY request added no events.
        assertEquals(2, requestEvents().size());

        // the online white list replaces the default one
        setField(null, "bizIdWhiteList", null);
        // With the list cleared just before, the next lookup builds it from net_status_biz_filter.
        EventsTest.setParams("{\"net_status_biz_filter\":\"PAY\"}");
        send("/cfg", "PAY");
        // PAY now counts, adding its start and end events as the third and fourth.
        assertEquals(4, requestEvents().size());
        assertEquals("PAY", requestEvents().get(3).params.get("bizid"));
    }

    @Test
    public void noRequestIsCountedWhenTheUserIsOutsideTheSamplingRatio() throws Exception {
        // Ratio 50 is outside the default sample; the cached decisions are cleared again so this
        // value is the one read.
        SharedPreferencesUtil.getInstance().setInt(RuntimeEnvironment.getApplication(), "app_user_ratio", 50);
        setField(GameStatisticFilter.getInstance(), "userRatio", 0);
        setField(RequestStatistic.getInstance(), "statisticEnabled", null);
        send("/cfg", "remotecfg");
        assertTrue(requestEvents().isEmpty());
    }
}
