// Stand-in for the cloud-save server (https://api.cloudsave.example:8637/CloudArchiveServ/device/*) and its CDN (https://cdn.cloudsave.example), on 127.0.0.1.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests are form posts whose ENCODE_DATA is Base64 of AES/CBC/PKCS5 JSON (UserAppEnv.jniCall("3", json)), as
 * cloud.zenvador.CloudArchive sends them; replies are encoded the same way, as it decrypts them. Archives are kept per
 * deviceId and dataKey: reportData stores the value under the (hidden, here blank) content key and gives it a CDN path,
 * getData answers {data:{downloadUrl: path}} or code "-10" for an unknown key, delData drops the keys in dataKeys
 * (comma-separated; all of the device's when absent). GET /archive/N serves the archive at that path.
 */
public class CloudSaveServer {

    private static final String API = "/CloudArchiveServ/device/";
    private static final String CDN = "/archive/";

    private final HttpServer http;
    // deviceId -> dataKey -> CDN path
    private final Map<String, Map<String, String>> archives = new HashMap<>();
    // CDN path -> archive content
    private final Map<String, String> files = new HashMap<>();
    private int saved;

    private CloudSaveServer(HttpServer http) {
        this.http = http;
    }

    /** Binds 127.0.0.1 on the given port (0 = any free port) and starts serving. */
    public static CloudSaveServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final CloudSaveServer server = new CloudSaveServer(http);
        http.createContext(API, server::handleApi);
        http.createContext(CDN, server::handleCdn);
        http.start();
        return server;
    }

    /** Origin to give VolleySingleton.mapHost for both https://api.cloudsave.example:8637 and https://cdn.cloudsave.example. */
    public String getOrigin() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try {
            String form = new String(GiftServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String encoded = GiftServer.formValue(form, "ENCODE_DATA");
            String json = encoded == null ? null : StubCipher.decrypt(encoded, Base64.getMimeDecoder());
            reply = json == null ? GiftServer.result("-1", "bad ENCODE_DATA")
                    : answer(exchange.getRequestURI().getPath().substring(API.length()),
                    JsonParser.parseString(json).getAsJsonObject());
        } catch (Exception e) {
            reply = GiftServer.result("-1", "bad request: " + e.getMessage());
        }
        send(exchange, reply == null ? 404 : 200,
                StubCipher.encrypt(new Gson().toJson(reply == null ? GiftServer.result("-1", "no such path") : reply)));
    }

    private void handleCdn(HttpExchange exchange) throws IOException {
        String content;
        synchronized (this) {
            content = files.get(exchange.getRequestURI().getPath().substring(1));
        }
        send(exchange, content == null ? 404 : 200, content == null ? "not found" : content);
    }

    private synchronized JsonObject answer(String action, JsonObject request) {
        String deviceId = str(request, "deviceId");
        Map<String, String> keys = archives.get(deviceId);
        if (keys == null) {
            keys = new HashMap<>();
            archives.put(deviceId, keys);
        }
        if ("reportData".equals(action)) {
            String path = CDN.substring(1) + (++saved);
            files.remove(keys.put(str(request, "dataKey"), path));
            files.put(path, str(request, ""));
            return GiftServer.result("0000", "success");
        }
        if ("getData".equals(action)) {
            String path = keys.get(str(request, "dataKey"));
            if (path == null) {
                return GiftServer.result("-10", "data empty");
            }
            JsonObject data = new JsonObject();
            data.addProperty("downloadUrl", path);
            JsonObject reply = GiftServer.result("0000", "success");
            reply.add("data", data);
            return reply;
        }
        if ("delData".equals(action)) {
            List<String> gone = request.has("dataKeys")
                    ? Arrays.asList(str(request, "dataKeys").split(",")) : new ArrayList<>(keys.keySet());
            for (String key : gone) {
                files.remove(keys.remove(key));
            }
            return GiftServer.result("0000", "success");
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs alone: java server.CloudSaveServer [port] */
    public static void main(String[] args) throws IOException {
        System.out.println("cloud-save server on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0).getOrigin());
    }
}
