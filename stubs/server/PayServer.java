// Stand-in for the pay server (v2 /PayServer/pay/*.do, /PayServer/refund/*, /PayServer/payAuth/OrderToVerify, v3 /PayServer/api/v3/order/*): in-memory orders on 127.0.0.1.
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;


/**
 * Decodes ENCODE_DATA (Base64 of AES/CBC/PKCS5 with the blank key and IV "0000000000000000", both padded with '0' to 16
 * characters as app.channel.AesCipher does) from a form body, a JSON body or the query string, and answers the JSON reply
 * encrypted the same way. Codes: "0" success, "2001" missing parameter, "2002" unknown order, "2003" product mismatch,
 * "2004" purchase not verified (the token is no purchase that googlepay.PayHelper made paid), "2005" undecodable request.
 * Order state: payStatus 0 unpaid / 20 paid / 10 failed (v2 "0"/"1"/"2"); shipStatus 0 until a send result is uploaded
 * (v3 10 shipped, 12 refunded). refund(orderNo) puts an order on the refund list; refund/finish or shipStatus 12 takes it off.
 */
public class PayServer {

    public static class Order {
        public String orderNo;
        public String orderSign;
        public String prodId;
        public String prodName;
        public String deviceId;
        public String userId;
        public String thirdOrderNo;
        public String currency;
        public float amount;
        public int prodNum = 1;
        public int prodType;
        public int payStatus;
        public int shipStatus;
    }

    private final HttpServer http;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Set<String> refunds = new LinkedHashSet<>();
    private final Map<String, String> rawOnce = new HashMap<>();
    private int seq;

    private PayServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/PayServer/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "pay-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public static PayServer start() throws IOException {
        return new PayServer();
    }

    public static void main(String[] args) throws IOException {
        PayServer server = start();
        System.out.println("pay server on " + server.getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The store refunded this order: it shows in /PayServer/refund/orderList until finished. */
    public synchronized void refund(String orderNo) {
        refunds.add(orderNo);
    }

    /** The next request to path is answered with this text as it is (not encrypted). */
    public synchronized void answerRawOnce(String path, String text) {
        rawOnce.put(path, text);
    }

    public synchronized Order getOrder(String orderNo) {
        return orders.get(orderNo);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String reply;
        try {
            String raw;
            synchronized (this) {
                raw = rawOnce.remove(path);
            }
            if (raw != null) {
                reply = raw;
            } else {
                JsonObject req = decodeRequest(ex);
                JsonObject out = req == null ? result("2005", "request not decodable") : dispatch(path, req);
                reply = StubCipher.encrypt(out.toString());
            }
        } catch (Exception e) {
            reply = StubCipher.encrypt(result("2005", String.valueOf(e)).toString());
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        int status = path.startsWith("/PayServer/pay/") || path.startsWith("/PayServer/refund/")
                || path.startsWith("/PayServer/payAuth/") || path.startsWith("/PayServer/api/v3/order/") ? 200 : 404;
        ex.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private synchronized JsonObject dispatch(String path, JsonObject req) {
        switch (path) {
            case "/PayServer/pay/v2/newOrder.do":
            case "/PayServer/api/v3/order/preOrder":
                return newOrder(req);
            case "/PayServer/pay/qryOrderStatus.do":
                return qryOrderStatus(req);
            case "/PayServer/pay/qryFixOrder.do":
                return unshipped(req, "orderList");
            case "/PayServer/api/v3/order/list/pending":
                return unshipped(req, "data");
            case "/PayServer/api/v3/order/list/queryOrderInfoListByOrderNos":
                return orderInfoList(req);
            case "/PayServer/pay/upPayResultNew.do":
            case "/PayServer/api/v3/order/payResult":
                return payResult(req);
            case "/PayServer/pay/upResendResult.do":
                return shipStatus(req, str(req, "result"));
            case "/PayServer/pay/upSendResultNew.do":
                return shipStatus(req, str(req, "status"));
            case "/PayServer/api/v3/order/updateShipStatus":
                return shipStatus(req, str(req, "shipStatus"));
            case "/PayServer/refund/orderList":
                return refundList(req);
            case "/PayServer/refund/finish":
                return refundFinish(req);
            case "/PayServer/payAuth/OrderToVerify":
                return verify(req, str(req, "productId"), str(req, "platOrderNo"), str(req, "credentials"), false);
            case "/PayServer/api/v3/order/verifyOrder":
                return verify(req, str(req, "productId"), str(req, "thirdOrderNo"), thirdCredentials(req), false);
            case "/PayServer/api/v3/order/purchaseOrder":
                return verify(req, str(req, "prodId"), str(req, "thirdOrderNo"), thirdCredentials(req), true);
            default:
                return result("404", "no such path " + path);
        }
    }

    private JsonObject newOrder(JsonObject req) {
        if (str(req, "prodId").isEmpty()) {
            return result("2001", "prodId empty");
        }
        Order o = new Order();
        o.orderNo = nextOrderNo();
        o.orderSign = StubCipher.md5(o.orderNo);
        o.prodId = str(req, "prodId");
        o.prodName = str(req, "prodName");
        o.amount = (float) num(req, "amount", 0);
        o.prodNum = (int) num(req, "prodNum", 1);
        o.deviceId = str(req, "deviceId");
        o.userId = str(req, "userId");
        orders.put(o.orderNo, o);
        JsonObject out = result("0", "success");
        out.addProperty("orderNo", o.orderNo);
        out.addProperty("orderSign", o.orderSign);
        return out;
    }

    private JsonObject qryOrderStatus(JsonObject req) {
        JsonArray list = new JsonArray();
        for (String no : str(req, "orderNos").split(",")) {
            Order o = orders.get(no.trim());
            if (o != null) {
                JsonObject item = new JsonObject();
                item.addProperty("orderNo", o.orderNo);
                item.addProperty("prodId", o.prodId);
                item.addProperty("payStatus", o.payStatus == 20 ? "1" : o.payStatus == 10 ? "2" : "0");
                item.addProperty("sendStatus", String.valueOf(o.shipStatus));
                list.add(item);
            }
        }
        if (list.size() == 0) {
            return result("2002", "order not found");
        }
        JsonObject out = result("0", "success");
        out.add("orderList", list);
        return out;
    }

    private JsonObject unshipped(JsonObject req, String listKey) {
        String deviceId = str(req, "deviceId");
        JsonArray list = new JsonArray();
        for (Order o : orders.values()) {
            if (o.payStatus == 20 && o.shipStatus == 0 && deviceId.equals(o.deviceId)) {
                list.add(info(o));
            }
        }
        JsonObject out = result("0", "success");
        out.add(listKey, list);
        return out;
    }

    private JsonObject orderInfoList(JsonObject req) {
        JsonArray list = new JsonArray();
        JsonElement nos = req.get("orderNos");
        if (nos != null && nos.isJsonArray()) {
            for (JsonElement no : nos.getAsJsonArray()) {
                Order o = orders.get(no.getAsString());
                if (o != null) {
                    list.add(info(o));
                }
            }
        }
        if (list.size() == 0) {
            return result("2002", "order not found");
        }
        JsonObject out = result("0", "success");
        out.add("data", list);
        return out;
    }

    private JsonObject payResult(JsonObject req) {
        Order o = orders.get(str(req, "orderNo"));
        if (o == null) {
            return result("2002", "order not found");
        }
        String status = str(req, "payStatus");
        // v2 sends "0"/"1"/"2", v3 sends 0/20/10
        o.payStatus = "1".equals(status) ? 20 : "2".equals(status) ? 10 : (int) num(req, "payStatus", 0);
        o.prodNum = (int) num(req, "prodNum", o.prodNum);
        o.prodType = (int) num(req, "prodType", o.prodType);
        o.currency = str(req, "currency");
        if (!str(req, "platOrderNo").isEmpty()) {
            o.thirdOrderNo = str(req, "platOrderNo");
        }
        return result("0", "success");
    }

    private JsonObject shipStatus(JsonObject req, String status) {
        Order o = orders.get(str(req, "orderNo"));
        if (o == null) {
            return result("2002", "order not found");
        }
        try {
            o.shipStatus = (int) Double.parseDouble(status);
        } catch (NumberFormatException e) {
            return result("2001", "status not a number: " + status);
        }
        if (o.shipStatus == 12) {
            refunds.remove(o.orderNo);
        }
        return result("0", "success");
    }

    private JsonObject refundList(JsonObject req) {
        String deviceId = str(req, "deviceId");
        JsonArray list = new JsonArray();
        for (String no : refunds) {
            Order o = orders.get(no);
            if (o != null && deviceId.equals(o.deviceId)) {
                JsonObject item = new JsonObject();
                item.addProperty("orderNo", o.orderNo);
                item.addProperty("prodId", o.prodId);
                item.addProperty("prodNum", o.prodNum);
                list.add(item);
            }
        }
        JsonObject out = result("0", "success");
        out.add("refundList", list);
        return out;
    }

    private JsonObject refundFinish(JsonObject req) {
        if (!refunds.remove(str(req, "orderNo"))) {
            return result("2002", "no refund for this order");
        }
        return result("0", "success");
    }

    // v3 sends the store's purchase token inside thirdInfo, a JSON text {credentials, group}
    private static String thirdCredentials(JsonObject req) {
        try {
            return str(JsonParser.parseString(str(req, "thirdInfo")).getAsJsonObject(), "credentials");
        } catch (RuntimeException e) {
            return "";
        }
    }

    private JsonObject verify(JsonObject req, String prodId, String thirdOrderNo, String token, boolean create) {
        Order o = orders.get(str(req, "orderNo"));
        if (o == null && create) {
            o = new Order();
            o.orderNo = str(req, "orderNo").isEmpty() ? nextOrderNo() : str(req, "orderNo");
            o.orderSign = StubCipher.md5(o.orderNo);
            o.prodId = prodId;
            o.deviceId = str(req, "deviceId");
            o.userId = str(req, "userId");
            o.amount = (float) num(req, "amount", 0);
            orders.put(o.orderNo, o);
        }
        if (o == null) {
            return result("2002", "order not found");
        }
        if (!prodId.equals(o.prodId)) {
            return result("2003", "product mismatch");
        }
        // only a purchase the billing stand-in (same JVM) made paid is verified
        if (thirdOrderNo.isEmpty() || !googlepay.PayHelper.isPaidPurchase(token)) {
            return result("2004", "purchase not verified");
        }
        o.payStatus = 20;
        o.thirdOrderNo = thirdOrderNo;
        o.prodNum = (int) num(req, "prodNum", num(req, "quantity", o.prodNum));
        o.prodType = (int) num(req, "prodType", o.prodType);
        JsonObject out = result("0", "success");
        out.addProperty("orderNo", o.orderNo);
        out.addProperty("platOrderNo", o.thirdOrderNo);
        return out;
    }

    private static JsonObject info(Order o) {
        JsonObject item = new JsonObject();
        item.addProperty("orderNo", o.orderNo);
        item.addProperty("prodId", o.prodId);
        item.addProperty("prodNum", o.prodNum);
        item.addProperty("prodType", o.prodType);
        item.addProperty("payStatus", o.payStatus);
        item.addProperty("shipStatus", o.shipStatus);
        item.addProperty("thirdOrderNo", o.thirdOrderNo);
        item.addProperty("platOrderNo", o.thirdOrderNo);
        return item;
    }

    private String nextOrderNo() {
        seq++;
        return String.format("PS%08d", seq);
    }

    private static JsonObject result(String code, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(JsonObject o, String key, double def) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---- request decoding and reply encoding ----

    private static JsonObject decodeRequest(HttpExchange ex) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            fields.putAll(parseForm(query));
        }
        String body = readAll(ex.getRequestBody());
        if (body.trim().startsWith("{")) {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            for (String k : json.keySet()) {
                fields.put(k, str(json, k));
            }
        } else if (!body.isEmpty()) {
            fields.putAll(parseForm(body));
        }
        String data = fields.get("ENCODE_DATA");
        if (data == null) {
            return null;
        }
        String json = StubCipher.decrypt(data, Base64.getMimeDecoder());
        JsonElement parsed = json == null ? null : JsonParser.parseString(json);
        return parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i >= 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toString(StandardCharsets.UTF_8);
    }
}
