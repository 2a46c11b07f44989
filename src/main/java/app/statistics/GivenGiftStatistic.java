/*
 * Builds "in_app_purchase" events for gift orders and hands them to
 * AppLifecycleReporter.onNewEvent. There is one query event per map in a list and one result event
 * per order number, and each is tagged by its "action" value. Query events also pass an int array
 * {1}.
 */
package app.statistics;

import android.text.TextUtils;

import app.report.AppLifecycleReporter;
import app.channel.ComLogger;

import crypto.ByteCipher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GivenGiftStatistic {

    private static String TAG = "GivenGiftStatisticUtils";

    private static void sendGivenGiftQuery(Map<String, String> map) {
        ComLogger.LogD(TAG, "queryGivenGiftEvent");
        String orderNo = map.get("orderNo");
        String prodId = map.get("prodId");
        String quantityTxt = map.get("quantity");
        // quantity falls back to 1 when the entry is missing, empty or not an integer. For
        // example, "3" gives 3 and "abc" gives 1.
        int quantity = 1;
        if (quantityTxt != null && !TextUtils.isEmpty(quantityTxt)) {
            try {
                quantity = Integer.parseInt(quantityTxt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A missing orderNo or prodId is stored as a null value, which HashMap accepts.
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("action", "send_given_gift_query");
        maps.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}), orderNo);
        maps.put("", prodId);
        maps.put("quantity", quantity);
        AppLifecycleReporter.onNewEvent("in_app_purchase", maps, new int[]{1});
    }

    public static void queryGivenGiftStatistic(List<Map<String, String>> list) {
        ComLogger.LogD(TAG, "queryGivenGiftStatistic");
        // A null or empty list sends nothing. Otherwise each map produces one event, in list
        // order.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                sendGivenGiftQuery(list.get(i));
            }
        }
    }

    public static void sendGivenGiftResultStatistic(String orderNo) {
        ComLogger.LogD(TAG, "sendGivenGiftResultStatistic---orderNo:" + orderNo);
        HashMap<String, Object> map = new HashMap<>();
        map.put("action", "send_given_gift_result");
        map.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}), orderNo);
        AppLifecycleReporter.onNewEvent("in_app_purchase", map);
    }
}
