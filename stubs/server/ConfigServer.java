// Stand-in for the online-config server (https://config.example:8608): params from a data file, on 127.0.0.1.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;


/**
 * Data file: a JSON object {"params": {...}, "callback": {"eventCode": "value"}}; the params hash is the MD5 of the
 * file's bytes, so it changes only when the file does. Config request (has scVer): POST ?ENCODE_DATA=&sign=&scVer= ,
 * ENCODE_DATA = URL-safe Base64 of AES/CBC/PKCS5 (blank key, IV "0000000000000000") of the JSON, sign = MD5 hex of it,
 * as app.channel.CryptoUtil encodes; a cache_code equal to the hash gets "unchanged". Callback event (no scVer):
 * ENCODE_DATA/sign of the event value, recorded (then left out of later replies), answered {"code":"0000"}. Replies are Base64 AES (blank key, same IV),
 * as ConfigUtils.decrypt reads them. GET /cdn/params.json serves the params (data file "cdn": true answers paramsUrl).
 */
public class ConfigServer {

    public static final String ORIGIN = "https://config.example:8608";

    private final File dataFile;
    private HttpServer server;
    private volatile int failStatus = 0;
    private volatile boolean malformed = false;
    public final List<JsonObject> configRequests = new CopyOnWriteArrayList<>();
    public final List<String> callbackEvents = new CopyOnWriteArrayList<>();
    public final AtomicInteger failedHits = new AtomicInteger();

    public ConfigServer(File dataFile) {
        this.dataFile = dataFile;
    }

    public ConfigServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** "http://127.0.0.1:PORT", the target for VolleySingleton.mapHost(ConfigServer.ORIGIN, ...). */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answer every request with this HTTP status (0 = answer normally). */
    public void setFailStatus(int status) {
        failStatus = status;
    }

    /** Answer config requests with a body that does not decrypt. */
    public void setMalformed(boolean malformed) {
        this.malformed = malformed;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (failStatus != 0) {
                failedHits.incrementAndGet();
                send(ex, failStatus, "server error");
                return;
            }
            JsonObject data = readData();
            if (ex.getRequestURI().getPath().equals("/cdn/params.json")) {
                send(ex, 200, data.getAsJsonObject("params").toString());
                return;
            }
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            String plain = StubCipher.decrypt(query.get("ENCODE_DATA"), Base64.getUrlDecoder());
            JsonObject reply = new JsonObject();
            if (plain == null || !StubCipher.md5(plain).equals(query.get("sign"))) {
                reply.addProperty("code", "1001");
                reply.addProperty("msg", "bad ENCODE_DATA or sign");
            } else if (!query.containsKey("scVer")) {
                callbackEvents.add(plain);
                reply.addProperty("code", "0000");
                reply.addProperty("msg", "success");
            } else {
                JsonObject request = JsonParser.parseString(plain).getAsJsonObject();
                configRequests.add(request);
                if (malformed) {
                    send(ex, 200, "not-a-config-reply");
                    return;
                }
                String hash = StubCipher.md5(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
                JsonElement cacheCode = request.get("cache_code");
                boolean unchanged = cacheCode != null && hash.equals(cacheCode.getAsString());
                JsonObject body = new JsonObject();
                body.addProperty("hash", hash);
                body.addProperty("unchanged", unchanged);
                if (!unchanged) {
                    if (data.has("cdn") && data.get("cdn").getAsBoolean()) {
                        body.addProperty("paramsUrl", ORIGIN + "/cdn/params.json");
                    } else {
                        body.add("params", data.getAsJsonObject("params"));
                    }
                }
                if (data.has("callback")) {
                    // an event the client has reported is not sent again
                    JsonObject callback = data.getAsJsonObject("callback").deepCopy();
                    callback.entrySet().removeIf(e -> callbackEvents.contains(e.getValue().getAsString()));
                    body.add("callback", callback);
                }
                body.addProperty("serverTime", System.currentTimeMillis());
                body.addProperty("serverTz", TimeZone.getDefault().getID());
                reply.addProperty("code", "0");
                reply.addProperty("msg", "success");
                reply.add("data", body);
            }
            send(ex, 200, StubCipher.encrypt(reply.toString()));
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e));
        }
    }

    private JsonObject readData() throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    // the client does not URL-encode the query: split as is
    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(pair.substring(0, i), pair.substring(i + 1));
                }
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Standalone: java -cp <classpath> server.ConfigServer <data.json> */
    public static void main(String[] args) throws Exception {
        ConfigServer s = new ConfigServer(new File(args[0])).start();
        System.out.println("ConfigServer for " + ORIGIN + " on " + s.getAddress());
    }
}
