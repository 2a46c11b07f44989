package host;

import com.android.volley.VolleySingleton;

import java.io.File;

import server.ConfigServer;
import server.GiftServer;
import server.PayServer;

/**
 * Starts the stub servers on 127.0.0.1 and points the code's hosts at them through the Volley
 * stand-in's host mapping; the code's URLs stay as written.
 */
class StubHosts {
    private static ConfigServer config;
    private static PayServer pay;
    private static GiftServer gift;

    static void start() throws Exception {
        config = new ConfigServer(new File("stubs/server/config-data.json")).start();
        VolleySingleton.mapHost(ConfigServer.ORIGIN, config.getAddress());
        pay = PayServer.start();
        VolleySingleton.mapHost("https://pay.example:8609", pay.getUrl());
        VolleySingleton.mapHost("https://pay-alt.example:8640", pay.getUrl());
        gift = GiftServer.start(0);
        VolleySingleton.mapHost("https://gift-a.example:8609", gift.getOrigin());
        VolleySingleton.mapHost("https://gift-b.example:8640", gift.getOrigin());
        System.out.println("STUB SERVERS: config " + config.getAddress() + ", pay " + pay.getUrl()
                + ", gift " + gift.getOrigin());
    }

    static void stop() {
        config.stop();
        pay.stop();
        gift.stop();
    }
}
