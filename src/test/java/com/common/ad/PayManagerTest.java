/*
 * Drives the Google Play pay flow end to end under Robolectric. The game side calls
 * PayManagerTemplate, PayHelper answers as the store with products and purchase outcomes set per
 * test, a local PayServer takes verification requests, and PaySqliteHelper keeps order records.
 * Everything sent to the game passes through a CallbackBase bridge into the game list. Tests find
 * messages by action name: "23" carries the orderId, "24" a delivery, "25" a failure. setUp gives
 * each test a fresh database instance, store, Play package and activity. One server is shared by
 * the class.
 */
package com.common.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.volley.VolleySingleton;
import com.common.game.MainGameAct;
import com.common.pay.PayData;
import com.common.pay.PaySqliteHelper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.dalranex.CallbackBase;
import app.dalranex.FallbackCallbackBridge;
import googlepay.PayHelper;
import server.PayServer;
import userapp.UserAppHelper;

/** The Google Play channel: the game buys through the pay template, the store answers, the pay server verifies. */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    /**
     * The one consumable product that setUp puts in the store.
     */
    private static final String GEMS = "gem_100";
    /**
     * Static so that one server serves every test. It is started in the first setUp and stopped in
     * stopServer.
     */
    private static PayServer server;

    /** What reached the game: action name and data, in order. */
    private final List<Map.Entry<String, HashMap<String, Object>>> game = new ArrayList<>();
    /**
     * Records every map callback in arrival order; other callback kinds keep
     * FallbackCallbackBridge's own handling.
     */
    private final CallbackBase bridge = new FallbackCallbackBridge() {
        @Override
        public void callbackCommonMap(String actionName, HashMap<String, Object> data) {
            game.add(Map.entry(actionName, data));
        }
    };
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (server == null) {
            server = PayServer.start();
        }
        // Both pay origins go to the same local server, so a request to either one is answered
        // there.
        VolleySingleton.mapHost("https://pay.example:8609", server.getUrl());
        VolleySingleton.mapHost("https://pay-alt.example:8640", server.getUrl());
        // Closes and clears the PaySqliteHelper singleton by reflection so that getInstance opens
        // the database anew for this test.
        Field helper = PaySqliteHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        if (helper.get(null) != null) {
            ((PaySqliteHelper) helper.get(null)).close();
        }
        helper.set(null, null);
        CallbackBase.setInstance(bridge);
        PayHelper.resetStoreForTest();
        PayHelper.addStoreProductForTest(GEMS, "100 Gems", "A bag of gems", 0.99f, "USD", PayHelper.TYPE_CONSUMABLE);
        // A package named com.android.vending makes the Play-installed check pass;
        // purchaseChecksStopTheBuyWithTheirTips removes it again.
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(play);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The template is initialised with this activity and GEMS is loaded after it;
        // purchaseChecksStopTheBuyWithTheirTips repeats the same order once it clears payHelper.
        UserAppHelper.getInstance().setMainAct(activity);
        PayManagerTemplate.getInstance().initInGameFirstSceneLoadEnd(activity);
        PayManager.getInstance().loadProductInfo(GEMS);
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Idles the main looper every 5 ms until done holds or ten seconds pass. It then asserts with
     * what in the message, so a timeout names the step.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    private List<HashMap<String, Object>> sent(String action) {
        List<HashMap<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, HashMap<String, Object>> e : game) {
            if (e.getKey().equals(action)) {
                list.add(e.getValue());
            }
        }
        return list;
    }

    /**
     * Asserts that exactly one record exists for the order before returning it.
     */
    private PayData record(String orderNo) {
        List<PayData> list = PaySqliteHelper.getInstance(app).queryAll(orderNo);
        assertEquals(1, list.size());
        return list.get(0);
    }

    @Test
    public void unpaidBuyReachesTheGameAsFailureAndTheRecordSaysFailed() throws Exception {
        PayManagerTemplate.getInstance().pay(GEMS);
        // No paid purchase was queued, so the store answers the buy as cancelled by the user.
        waitFor("pay failed callback", () -> !sent("25").isEmpty());

        String orderNo = (String) sent("23").get(0).get("orderId");
        HashMap<String, Object> failed = sent("25").get(0);
        assertEquals(orderNo, failed.get("orderId"));
        assertEquals(PayHelper.USER_CANCELED, failed.get("errorCode"));
        assertTrue(sent("24").isEmpty());
        PayData data = record(orderNo);
        // Both statuses of the failed order are 2 locally, and the pay server is told as well, its
        // payStatus becoming 10.
        assertEquals(2, data.status);
        assertEquals(2, data.serverStatus);
        assertEquals(PayManager.USER_CANCELED_TIPS, ShadowToast.getTextOfLatestToast());
        assertEquals("USD", PayManager.getInstance().getCurrency());
        waitFor("failure reported to the pay server", () -> server.getOrder(orderNo).payStatus == 10);
    }

    @Test
    public void paidBuyIsVerifiedAndDeliveredOnce() throws Exception {
        // Queues a paid result for the next GEMS purchase.
        PayHelper.setNextPurchasePaidForTest(GEMS);
        PayManagerTemplate.getInstance().pay(GEMS);
        waitFor("delivery", () -> !sent("24").isEmpty());

        String orderNo = (String) sent("24").get(0).get("orderId");
        PayData data = record(orderNo);
        assertEquals(1, data.status);
        assertEquals(1, data.serverStatus);
        assertTrue(data.pltOrderNum.startsWith("GPA."));
        // After verification the server's order holds payStatus 20, while the local record holds 1
        // for both statuses.
        assertEquals(20, server.getOrder(orderNo).payStatus);
        assertTrue(PayManager.getInstance().isAcknowledged(orderNo));

        // The store repeats the purchase update: the local record says delivered, so the game gets nothing more.
        PayHelper.repeatLastPurchaseUpdateForTest();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent("24").size());
        assertTrue(sent("25").isEmpty());
        assertEquals(1, record(orderNo).status);
    }

    @Test
    public void paidPurchaseWhoseVerificationWasCutOffIsDeliveredOnceOnTheNextResume() throws Exception {
        // A MainGameAct screen is started so that its pause and resume can retry the purchase
        // later. The bridge is set again after its setup so callbacks still reach the game list.
        ActivityController<MainGameAct> screen = Robolectric.buildActivity(MainGameAct.class).setup();
        CallbackBase.setInstance(bridge);
        // The verify endpoint answers once with an empty body, so this purchase's verification
        // fails and the game gets a failure, not a delivery.
        server.answerRawOnce("/PayServer/payAuth/OrderToVerify", "");
        PayHelper.setNextPurchasePaidForTest(GEMS);
        PayManagerTemplate.getInstance().pay(GEMS);
        waitFor("verification cut off", () -> !sent("25").isEmpty());
        assertTrue(sent("24").isEmpty());

        // The first resume delivers the paid but undelivered purchase; the second adds nothing, so
        // delivery happens once.
        screen.pause().resume();
        waitFor("delivery", () -> !sent("24").isEmpty());
        String orderNo = (String) sent("24").get(0).get("orderId");
        assertEquals(20, server.getOrder(orderNo).payStatus);
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent("24").size());
    }

    @Test
    public void productDetailsAndSubscriptionResultComeFromTheStore() throws Exception {
        PayManager pay = PayManager.getInstance();
        assertEquals("100 Gems", pay.getProductName(GEMS));
        assertEquals("A bag of gems", pay.getProductDesc(GEMS));
        assertEquals(0.99f, pay.getProductPrice(GEMS), 0.001f);
        assertEquals(PayHelper.TYPE_CONSUMABLE, pay.getProductType(GEMS));
        assertTrue(pay.getProductInfo(GEMS).contains("\"currency\":\"USD\""));

        PayHelper.addStoreProductForTest("vip_month", "VIP", "Monthly VIP", 4.99f, "USD", PayHelper.TYPE_SUBS);
        // A product added to the store but not yet loaded has an empty name until loadProductInfo
        // fetches it.
        assertEquals("", pay.getProductName("vip_month"));
        pay.loadProductInfo("vip_month");
        List<Boolean> subscribed = new ArrayList<>();
        pay.getSubscriptionResult("vip_month", "VIP", (id, yes) -> subscribed.add(yes));
        PayHelper.setNextPurchasePaidForTest("vip_month");
        PayManagerTemplate.getInstance().pay("vip_month");
        waitFor("delivery", () -> !sent("24").isEmpty());
        pay.getSubscriptionResult("vip_month", "VIP", (id, yes) -> subscribed.add(yes));
        // The check before buying answered false and the one after delivery answered true.
        assertEquals(List.of(false, true), subscribed);
    }

    @Test
    public void restoreWithNothingToRestoreAnswersOnceOnlineAndOffline() throws Exception {
        AtomicInteger answers = new AtomicInteger();
        List<List<Map<String, String>>> results = new ArrayList<>();
        PayManager.getInstance().startRestore(list -> {
            answers.incrementAndGet();
            results.add(list);
        });
        waitFor("restore answer", () -> answers.get() > 0);
        assertTrue(results.get(0).isEmpty());
        assertFalse(PayManager.getInstance().isNeedRestore());

        // With no active network the second restore still answers once, with an empty list, and
        // shows the network error tip.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        PayManager.getInstance().startRestore(list -> {
            answers.incrementAndGet();
            results.add(list);
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, answers.get());
        assertTrue(results.get(1).isEmpty());
        assertEquals(PayManager.NETWORK_ERROR_TIPS, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseChecksStopTheBuyWithTheirTips() throws Exception {
        // Product not set up in the store.
        PayManager.getInstance().buyProduct("no_such_sku", "ORDER-1");
        // Channel not initialised yet: answers the game instead of failing on a missing store helper.
        Field payHelper = PayManager.class.getDeclaredField("payHelper");
        // Clearing payHelper by reflection leaves PayManager as if the channel were not
        // initialised.
        payHelper.setAccessible(true);
        payHelper.set(PayManager.getInstance(), null);
        PayManager.getInstance().buyProduct(GEMS, "ORDER-2");
        // Initialising again restores payHelper, so the third buy gets as far as the Play check.
        PayManagerTemplate.getInstance().initInGameFirstSceneLoadEnd(activity);
        PayManager.getInstance().loadProductInfo(GEMS);
        // Google Play not installed.
        shadowOf(app.getPackageManager()).removePackage("com.android.vending");
        PayManager.getInstance().buyProduct(GEMS, "ORDER-3");
        shadowOf(Looper.getMainLooper()).idle();

        // Each check stopped its buy with a failure callback. The unknown SKU and the missing
        // payHelper both give 30001; an absent Play gives 20003, with the install tip as msg.
        List<HashMap<String, Object>> failed = sent("25");
        assertEquals(3, failed.size());
        assertEquals("ORDER-1", failed.get(0).get("orderId"));
        assertEquals(30001, failed.get(0).get("errorCode"));
        assertEquals("ORDER-2", failed.get(1).get("orderId"));
        assertEquals(30001, failed.get(1).get("errorCode"));
        assertEquals("ORDER-3", failed.get(2).get("orderId"));
        assertEquals(20003, failed.get(2).get("errorCode"));
        assertEquals(PayManager.INSTALL_GOOGLE_PLAY_TIPS, failed.get(2).get("msg"));
        assertNotNull(PayManager.INSTALL_GOOGLE_PLAY_TIPS);
        assertTrue(sent("24").isEmpty());
    }
}
