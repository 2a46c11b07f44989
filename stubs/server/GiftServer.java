// Stand-in for the given-gift pay server (/PayServer/givenGift/*): a small HTTP server on 127.0.0.1 that keeps granted gifts per user.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


/**
 * Requests are form posts whose ENCODE_DATA is Base64 of AES/CBC/PKCS5 JSON (UserAppEnv.jniCall("3", json)); replies are
 * encoded the same way, as EncryptedNetHelper decrypts them. The user is the request's deviceId. A gift stays granted until
 * its id is confirmed through upSendGivenGiftResult; a confirmed gift is not handed out again.
 */
public class GiftServer {

    public static final String QUERY_PATH = "/PayServer/givenGift/qryGivenGift";
    public static final String CONFIRM_PATH = "/PayServer/givenGift/upSendGivenGiftResult";

    private final HttpServer http;
    // deviceId -> gift id -> gift {id, prodId, prodNum}
    private final Map<String, Map<String, JsonObject>> granted = new HashMap<>();
    private final List<String> confirmed = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();

    private GiftServer(HttpServer http) {
        this.http = http;
    }

    /** Binds 127.0.0.1 on the given port (0 = any free port) and starts serving. */
    public static GiftServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final GiftServer server = new GiftServer(http);
        http.createContext("/PayServer/givenGift/", exchange -> server.handle(exchange));
        http.start();
        return server;
    }

    /** Origin to give VolleySingleton.mapHost for https://gift-a.example:8609 or https://gift-b.example:8640. */
    public String getOrigin() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void grant(String deviceId, String id, String prodId, int prodNum) {
        JsonObject gift = new JsonObject();
        gift.addProperty("id", id);
        gift.addProperty("prodId", prodId);
        gift.addProperty("prodNum", prodNum);
        Map<String, JsonObject> gifts = granted.get(deviceId);
        if (gifts == null) {
            gifts = new LinkedHashMap<>();
            granted.put(deviceId, gifts);
        }
        gifts.put(id, gift);
    }

    /** Gift ids confirmed so far, in order. */
    public synchronized List<String> getConfirmed() {
        return new ArrayList<>(confirmed);
    }

    /** Each request as "path decoded-json", in order. */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject reply;
        int status = 200;
        try {
            String form = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String encoded = formValue(form, "ENCODE_DATA");
            String json = encoded == null ? null : StubCipher.decrypt(encoded, Base64.getMimeDecoder());
            if (json == null) {
                reply = result("-1", "bad ENCODE_DATA");
            } else {
                reply = answer(path, JsonParser.parseString(json).getAsJsonObject());
            }
        } catch (Exception e) {
            reply = result("-1", "bad request: " + e.getMessage());
        }
        if (reply == null) {
            status = 404;
            reply = result("-1", "no such path");
        }
        byte[] body = StubCipher.encrypt(new Gson().toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JsonObject answer(String path, JsonObject request) {
        requests.add(path + " " + request);
        JsonElement device = request.get("deviceId");
        String deviceId = device == null || device.isJsonNull() ? "" : device.getAsString();
        Map<String, JsonObject> gifts = granted.get(deviceId);
        if (QUERY_PATH.equals(path)) {
            JsonArray list = new JsonArray();
            if (gifts != null) {
                for (JsonObject gift : gifts.values()) {
                    list.add(gift.deepCopy());
                }
            }
            JsonObject data = new JsonObject();
            data.add("giftList", list);
            JsonObject reply = result("0", "success");
            reply.add("data", data);
            return reply;
        }
        if (CONFIRM_PATH.equals(path)) {
            JsonElement results = request.get("upSendGiftResList");
            if (results == null || !results.isJsonArray()) {
                return result("-1", "upSendGiftResList missing");
            }
            for (JsonElement item : results.getAsJsonArray()) {
                String id = item.getAsJsonObject().get("id").getAsString();
                if (gifts != null && gifts.remove(id) != null) {
                    confirmed.add(id);
                }
            }
            return result("0", "success");
        }
        return null;
    }

    static JsonObject result(String code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    static String formValue(String form, String name) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs alone: java server.GiftServer [port] [deviceId id prodId prodNum]... */
    public static void main(String[] args) throws IOException {
        GiftServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        for (int i = 1; i + 3 < args.length; i += 4) {
            server.grant(args[i], args[i + 1], args[i + 2], Integer.parseInt(args[i + 3]));
        }
        System.out.println("gift server on " + server.getOrigin());
    }
}
