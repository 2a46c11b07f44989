package app.pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.volley.VolleySingleton;
import com.common.modules.statistic.StatisticModule;
import com.common.route.statistic.StatisticProvider;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Map;

import googlepay.PayHelper;

import payment.factory.PayApiFactory;
import provider.ProviderRegistry;
import server.PayServer;
import userapp.UserAppHelper;

/** Pay server stub, host mapping and a callback that waits for its answer (shared by the pay tests). */
class PayTestSupport {
    static final String HOST = "https://pay.example:8609";
    static final String ALT_HOST = "https://pay-alt.example:8640";
    private static PayServer server;

    /**
     * Starts the stub once, maps the pay hosts to it, gives PayManager a main activity and the service PayApiFactory
     * picks for the switch (online param enable_pay_api_v3 is read once at class load, so it is set here as it would be).
     */
    static PayServer server(boolean v3) throws Exception {
        PayApiFactory.enablePayApiV3 = v3;
        Field service = PayManager.class.getDeclaredField("payService");
        service.setAccessible(true);
        service.set(null, PayApiFactory.create());
        if (server == null) {
            server = PayServer.start();
        }
        mapHosts(server.getUrl());
        UserAppHelper.getInstance().setMainAct(Robolectric.buildActivity(Activity.class).setup().get());
        return server;
    }

    /** Buys the product in the billing stand-in, paid at this test's call; answers the purchase token the pay server checks. */
    static String paidToken(String productId) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] token = new String[1];
        PayHelper store = new PayHelper();
        store.initSDK(activity, "", new googlepay.PayCallback() {
            @Override
            public void doEvent(Map<String, String> map) {
            }

            @Override
            public void doServerResult(boolean success, Map<String, String> map, Runnable ack) {
                token[0] = map.get("token");
            }

            @Override
            public void onFail(String orderNo, int errorCode, String toastMsg, String errorMsg) {
            }
        });
        PayHelper.addStoreProductForTest(productId, productId, "", 0.99f, "USD", PayHelper.TYPE_CONSUMABLE);
        PayHelper.setNextPurchasePaidForTest(productId);
        store.loadProductInfo(productId);
        store.buy(activity, productId, productId, 0.99f, "", PayHelper.TYPE_CONSUMABLE, null, true);
        shadowOf(Looper.getMainLooper()).idle();
        return token[0];
    }

    static void mapHosts(String target) {
        VolleySingleton.mapHost(HOST, target);
        VolleySingleton.mapHost(ALT_HOST, target);
    }

    /** A 127.0.0.1 address nothing listens on. */
    static String closedPortUrl() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort();
        }
    }

    static StatisticModule statistics() {
        for (StatisticProvider p : ProviderRegistry.getInstance().getMultiplyProviders(StatisticProvider.class)) {
            if (p instanceof StatisticModule) {
                return (StatisticModule) p;
            }
        }
        throw new AssertionError("no StatisticModule");
    }

    static class Answer<T> implements ResultCallback<T>, OrderCallback<T> {
        volatile boolean done;
        volatile T value;
        volatile String code;
        volatile String msg;

        @Override
        public void onSuccess(T t) {
            value = t;
            done = true;
        }

        @Override
        public void onFailed(String code, String msg) {
            this.code = code;
            this.msg = msg;
            done = true;
        }

        @Override
        public void onOrderSuccess(T t) {
            onSuccess(t);
        }

        @Override
        public void onOrderFailed(String errCode, String errMsg) {
            onFailed(errCode, errMsg);
        }

        /** Runs the main looper until answered (at most 10 s); the success value, or fails with the error code. */
        T get() {
            waitDone();
            assertTrue("failed: " + code + " " + msg, value != null);
            return value;
        }

        /** Runs the main looper until answered; the error code, or fails when it succeeded. */
        String error() {
            waitDone();
            assertTrue("succeeded unexpectedly", value == null);
            return code;
        }

        private void waitDone() {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            assertTrue("no answer within 10 s", done);
        }
    }
}
