// Stand-in for the UATT config server (https://uatt-config.example:8638/UattServ/getUatt), on 127.0.0.1.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request is a JSON body {"encodeData", "sign"}: encodeData = URL-safe Base64 of AES/CBC/PKCS5 (blank key, IV
 * "0000000000000000") of the JSON {appKey, _dev_id, _fst_open_time, total_request_num}, sign = MD5 hex of that JSON, as
 * app.channel.CryptoUtil encodes them. The reply is Base64 AES of {code, msg, data}: the config given for the request's
 * _dev_id with code "0000", or code "1001" while the device has none.
 */
public class UattServer {

    public static final String PATH = "/UattServ/getUatt";

    private final HttpServer http;
    // _dev_id -> config
    private final Map<String, JsonObject> configs = new HashMap<>();
    private final List<JsonObject> requests = new ArrayList<>();

    private UattServer(HttpServer http) {
        this.http = http;
    }

    /** Binds 127.0.0.1 on the given port (0 = any free port) and starts serving. */
    public static UattServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final UattServer server = new UattServer(http);
        http.createContext(PATH, server::handle);
        http.start();
        return server;
    }

    /** Origin to give VolleySingleton.mapHost for https://uatt-config.example:8638. */
    public String getOrigin() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The config (a JSON object) this device is answered from now on. */
    public synchronized void setConfig(String deviceId, String configJson) {
        configs.put(deviceId, JsonParser.parseString(configJson).getAsJsonObject());
    }

    /** The decoded requests so far, in order. */
    public synchronized List<JsonObject> getRequests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try {
            JsonObject body = JsonParser.parseString(new String(GiftServer.readAll(exchange.getRequestBody()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            String json = StubCipher.decrypt(CloudSaveServer.str(body, "encodeData"), Base64.getUrlDecoder());
            if (json == null || !StubCipher.md5(json).equals(CloudSaveServer.str(body, "sign"))) {
                reply = GiftServer.result("-1", "bad encodeData or sign");
            } else {
                reply = answer(JsonParser.parseString(json).getAsJsonObject());
            }
        } catch (Exception e) {
            reply = GiftServer.result("-1", "bad request: " + e.getMessage());
        }
        CloudSaveServer.send(exchange, 200, StubCipher.encrypt(new Gson().toJson(reply)));
    }

    private synchronized JsonObject answer(JsonObject request) {
        requests.add(request);
        JsonObject config = configs.get(CloudSaveServer.str(request, "_dev_id"));
        if (config == null) {
            return GiftServer.result("1001", "no config yet");
        }
        JsonObject reply = GiftServer.result("0000", "success");
        reply.add("data", config.deepCopy());
        return reply;
    }

    /** Runs alone: java server.UattServer [port] [deviceId configJson]... */
    public static void main(String[] args) throws IOException {
        UattServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        for (int i = 1; i + 1 < args.length; i += 2) {
            server.setConfig(args[i], args[i + 1]);
        }
        System.out.println("uatt server on " + server.getOrigin());
    }
}
