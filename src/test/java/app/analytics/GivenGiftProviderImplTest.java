/*
 * Runs the gift query against a local GiftServer. Volley's host mapping redirects the gift host to
 * the local server, and cached online config switches the feature on. Queries are asynchronous, so
 * the helpers pump the main looper until the callback answers. The tests check which gifts reach
 * the game, the statistics events sent, that a process queries only once, that confirmed gifts are
 * not returned again, that switching the feature off skips the request, and that network and
 * decoding failures still answer with code "-100".
 */
package app.analytics;

import android.os.Looper;

import com.android.volley.VolleySingleton;
import com.common.common.givengift.bean.PayQryGivenGiftOut;
import com.common.modules.statistic.StatisticModule;
import com.common.route.givengift.GivenGiftProvider;
import com.common.route.statistic.StatisticProvider;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.channel.AesCipher;
import app.net.EncryptedNetHelper;
import app.pay.ResultCallback;
import config.ConfigParams;
import provider.ProviderRegistry;
import server.GiftServer;
import userapp.UserAppHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GivenGiftProviderImplTest {
    /**
     * Logical host that the code under test requests; setUp maps it to the local server.
     */
    private static final String GIFT_A = "https://gift-a.example:8609";

    private GiftServer server;
    private String deviceId;
    private StatisticModule sink;

    private static void setParams(String json) {
        // Stores the JSON as cached online params, as if it had been fetched from the server.
        ConfigParams.getCache().saveNewDataToCache(RuntimeEnvironment.getApplication(),
                JsonParser.parseString(json).getAsJsonObject(), null);
    }

    /**
     * Polls for up to 10 s and drains main-looper tasks on each pass, because posted callbacks do
     * not run otherwise; the test fails on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("no answer within 10 s");
            }
            // The short sleep lets the network thread make progress between looper drains.
            Thread.sleep(5);
        }
    }

    private static List<Map<String, String>> query(GivenGiftProvider provider) throws InterruptedException {
        final List<List<Map<String, String>>> answers = new ArrayList<>();
        // answers::add collects each list the callback delivers; only the first answer is
        // returned.
        provider.getQryGivenGift(answers::add);
        waitFor(() -> !answers.isEmpty());
        return answers.get(0);
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port, and getOrigin gives the address that the host mapping needs.
        server = GiftServer.start(0);
        VolleySingleton.mapHost(GIFT_A, server.getOrigin());
        // given_gift "1" enables the query; emptyListAndSwitchOff shows that "{}" disables it.
        setParams("{\"given_gift\":\"1\"}");
        deviceId = UserAppHelper.getDeviceId(false);
        sink = (StatisticModule) ProviderRegistry.getInstance().getSingleProvider(StatisticProvider.class);
        // The statistic module is shared between tests, so events from earlier tests are cleared
        // first.
        sink.events.clear();
    }

    @After
    public void tearDown() {
        VolleySingleton.mapHost(GIFT_A, null);
        server.stop();
    }

    @Test
    public void grantedGiftsReachTheGameAndOnceConfirmedAreNotHandedOutAgain() throws Exception {
        server.grant(deviceId, "g1", "coins_100", 2);
        server.grant(deviceId, "g2", "vip_week", 1);
        // A gift for another device must not be returned, which checks that the query is scoped by
        // device id.
        server.grant("another-device", "g3", "coins_5", 1);
        GivenGiftProvider provider = ProviderRegistry.getInstance().getSingleProvider(GivenGiftProvider.class);

        List<Map<String, String>> gifts = query(provider);
        assertEquals(2, gifts.size());
        assertEquals("g1", gifts.get(0).get("orderNo"));
        assertEquals("coins_100", gifts.get(0).get("prodId"));
        assertEquals("2", gifts.get(0).get("quantity"));
        assertEquals("g2", gifts.get(1).get("orderNo"));
        List<StatisticModule.Event> events = sink.eventsNamed("in_app_purchase");
        assertEquals(2, events.size());
        assertEquals("send_given_gift_query", events.get(0).params.get("action"));
        // The event carries quantity as an int, while the map handed to the game carries it as the
        // string "2".
        assertEquals(2, events.get(0).params.get("quantity"));
        assertArrayEquals(new int[]{1}, events.get(0).platforms);

        // queried once per process
        assertTrue(query(provider).isEmpty());
        assertEquals(1, server.getRequests().size());

        // Confirmation takes a comma-separated list of order numbers.
        provider.upSendGivenGiftResult("g1,g2");
        waitFor(() -> server.getConfirmed().size() == 2);
        // The third in_app_purchase event, after the two query events, is the result report.
        assertEquals("send_given_gift_result", sink.eventsNamed("in_app_purchase").get(2).params.get("action"));

        // the next process is not given them again
        assertTrue(query(new GivenGiftProviderImpl()).isEmpty());
    }

    @Test
    public void emptyListAndSwitchOff() throws Exception {
        assertTrue(query(new GivenGiftProviderImpl()).isEmpty());
        assertEquals(1, server.getRequests().size());
        // The request carries the device id, so the server can scope the gifts.
        assertTrue(server.getRequests().get(0).contains(deviceId));
        // When no gifts are returned, no purchase events are sent.
        assertTrue(sink.eventsNamed("in_app_purchase").isEmpty());

        setParams("{}");
        server.grant(deviceId, "g1", "coins_100", 1);
        // With the switch off, no request is sent, so the count stays at 1.
        assertTrue(query(new GivenGiftProviderImpl()).isEmpty());
        assertEquals(1, server.getRequests().size());
    }

    @Test
    public void failuresAnswerTheCallback() throws Exception {
        HttpServer raw = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        raw.createContext("/", exchange -> {
            // Paths ending in "/empty" get a zero-length body; any other path gets an encrypted
            // body that does not decode as JSON.
            byte[] body = exchange.getRequestURI().getPath().endsWith("/empty") ? new byte[0]
                    : AesCipher.encrypt("{not json", "", "0000000000000000").getBytes("UTF-8");
            // A length of -1 tells HttpServer that the response has no body.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        raw.start();
        try {
            // network failure (host not reachable), empty reply, undecodable reply
            VolleySingleton.mapHost(GIFT_A, null);
            assertFailed(GIFT_A + "/PayServer/givenGift/qryGivenGift");
            // A failed request still answers the query, with an empty list.
            assertTrue(query(new GivenGiftProviderImpl()).isEmpty());
            // The logical host now maps to the raw server, so the empty and undecodable replies
            // can be tried.
            VolleySingleton.mapHost(GIFT_A, "http://127.0.0.1:" + raw.getAddress().getPort());
            assertFailed(GIFT_A + "/empty");
            assertFailed(GIFT_A + "/bad");
        } finally {
            raw.stop(0);
        }
    }

    private static void assertFailed(String url) throws InterruptedException {
        final List<String> codes = new ArrayList<>();
        // Calls the encrypted request helper directly; every failure kind is expected to reach
        // onFailed with code "-100" and never onSuccess.
        EncryptedNetHelper.requestData(new HashMap<String, Object>(), url, 1, PayQryGivenGiftOut.class,
                new ResultCallback<PayQryGivenGiftOut>() {
                    @Override
                    public void onSuccess(PayQryGivenGiftOut out) {
                        codes.add("success");
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        codes.add(code);
                    }
                });
        waitFor(() -> !codes.isEmpty());
        // The url is passed as the assertion message, so a failure shows which case broke.
        assertEquals(url, "-100", codes.get(0));
    }
}
