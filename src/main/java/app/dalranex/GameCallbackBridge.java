/*
 * Forwards bridge callbacks to the current MainGameAct in two ways. Events (comment, video
 * failure, payment steps, list and map callbacks) go through callbackCommonMap or
 * callbackCommonListMap, which hand the call to the game's surface view through queueEvent rather
 * than calling it inline. Queries such as gold, game ID and install version call
 * commonCallbackByMap synchronously through callGameTemplate and parse the returned string. All
 * three payment steps share action 32 and are told apart by their type value.
 */
package app.dalranex;

import app.channel.ActivityTracker;

import com.common.game.MainGameAct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回调桥接类，转发到游戏模块中
 *
 */
public class GameCallbackBridge extends CallbackBase {

    /**
     * This is the synchronous path used by the queries. It returns an empty string when no game
     * activity is tracked, which the parsers turn into 0 or false.
     */
    private String callGameTemplate(String action, HashMap<String, Object> data) {
        MainGameAct act = (MainGameAct) ActivityTracker.getInstance().getGameTemplate();
        if (act != null) {
            return act.commonCallbackByMap(action, data);
        }
        return "";
    }

    private boolean parseBooleanResult(String raw) {
        log("getBooleanResult---before:" + raw);
        // Only the exact string "1" counts as true; null, "", "true" and "0" all give false.
        boolean result = "1".equals(raw);
        log("getBooleanResult---result:" + result);
        return result;
    }
   
    private int parseIntResult(String raw) {
        int result = 0;
        try {
            // Empty, null or non-numeric replies throw NumberFormatException and fall back to 0,
            // so a missing activity and a real 0 look the same to callers; "42" gives 42.
            result = Integer.parseInt(raw);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    @Override
    public void afterComment() {
        log("afterComment(85)");
        // Goes through the queued map path with a null data map.
        callbackCommonMap("85", null);
    }

    @Override
    public void afterVideoFailed(int videoFlag) {
        log("afterVideoFailed(75)---videoFlag:" + videoFlag);
        HashMap<String, Object> data = new HashMap<>(2);
        data.put("videoFlag", videoFlag);
        callbackCommonMap("75", data);
    }

    @Override
    public void callbackCommonListMap(final String action, final List<Map<String, String>> data) {
        final MainGameAct act = (MainGameAct) ActivityTracker.getInstance().getGameTemplate();
        // Both the activity and its surface view must exist; otherwise the event is dropped
        // without logging.
        if (act != null && act.getGameGLSurfaceView() != null) {
            // The lambda captures act, action and data now, so the queued call uses this activity
            // even if the tracker changes before it runs.
            act.getGameGLSurfaceView()
                    .queueEvent(
                            () -> invokeCommonList(act, action, data)
                    );
        }
    }

    @Override
    public void callbackCommonMap(final String action, final HashMap<String, Object> data) {
        final MainGameAct act = (MainGameAct) ActivityTracker.getInstance().getGameTemplate();
        if (act != null && act.getGameGLSurfaceView() != null) {
            act.getGameGLSurfaceView()
                    .queueEvent(
                            () -> invokeCommonMap(act, action, data)
                    );
        }
    }

    @Override
    public int changeUserGold(int number) {
        log("changeUserGold(104)---number:" + number);

        HashMap<String, Object> data = new HashMap<>(2);
        data.put("number", number);

        // Action 104 carries the change in "number". The game's reply string is parsed into the
        // returned int.
        String before = callGameTemplate("104", data);

        int result = parseIntResult(before);
        log("changeUserGold(104)---result:" + result);

        return result;
    }

    @Override
    public int getGameID() {
        log("getGameID(105)");

        String before = callGameTemplate("105", null);

        int result = parseIntResult(before);
        log("getGameID(105)---result:" + result);

        return result;
    }

    @Override
    public int getTotalUserGold() {
        log("getTotalUserGold(103)");

        String before = callGameTemplate("103", null);

        int result = parseIntResult(before);
        log("getTotalUserGold(103)---result:" + result);

        return result;
    }

    @Override
    public boolean isInstallVersion() {
        log("isInstallVersion(101)");

        String before = callGameTemplate("101", null);

        boolean result = parseBooleanResult(before);
        log("isInstallVersion(101)---result:" + result);

        return result;
    }

    @Override
    public int launcherMiniGameCallback(int forceFlag, String gameName) {
        log("launcherMiniGameCallback(99)---code:" + forceFlag + ",msg:" + gameName);

        HashMap<String, Object> data = new HashMap<>(4);
        data.put("code", forceFlag);
        data.put("msg", gameName);
        String before = callGameTemplate("99", data);

        int result = parseIntResult(before);
        log("launcherMiniGameCallback(99)---result:" + result);

        return result;
    }

    @Override
    public void payFailedCallback(String productId, int errorCode, String errorMsg) {
        log("payFailedCallback(buyProductCallBack 32)---orderId:" + productId + ",errorMsg:" + errorMsg);

        HashMap<String, Object> data = new HashMap<>(4);
        // Type 4 marks a failed purchase. With errorCode -1 the key is omitted, so the map holds
        // only type, orderID and errorMsg.
        data.put("type", 4);
        data.put("orderID", productId);
        if (errorCode != -1) {
            data.put("errorCode", errorCode);
        }
        data.put("errorMsg", errorMsg);
        callbackCommonMap("32", data);
    }

    @Override
    public void platSucceedCallback(String productId, String transactionData) {
        log("platSucceedCallback(buyProductCallBack 32)---orderId:"
                + productId
                + ",json:"
                + transactionData);

        HashMap<String, Object> data = new HashMap<>(4);
        // Type 3 marks success, and the transaction data travels under the errorMsg key.
        data.put("type", 3);
        data.put("orderID", productId);
        data.put("errorMsg", transactionData);
        callbackCommonMap("32", data);
    }

    @Override
    public void startNewOrderCallback(String productId) {
        log("startNewOrderCallback(buyProductCallBack 32), orderId:" + productId);

        HashMap<String, Object> data = new HashMap<>(4);
        // Type 2 marks a new order, and errorMsg is an empty string.
        data.put("type", 2);
        data.put("orderID", productId);
        data.put("errorMsg", "");
        callbackCommonMap("32", data);
    }

    /**
     * Runs inside the queued event, calling the game on the activity captured when the event was
     * queued.
     */
    private static void invokeCommonMap(MainGameAct act, String actionName, HashMap<String, Object> data) {
        act.commonCallbackByMap(actionName, data);
    }

    private static void invokeCommonList(MainGameAct act, String actionName, List<Map<String, String>> data) {
        act.commonCallbackByList(actionName, data);
    }
}
