/*
 * Answers game-bridge callbacks by calling the current MainGameAct directly on the caller's
 * thread, and returns fixed defaults for every query instead of asking the game. Payment events
 * become small maps sent under actions 23, 24 and 25. When no game activity is tracked, events are
 * dropped.
 */
package app.dalranex;

import app.channel.ActivityTracker;

import com.common.game.MainGameAct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回调处理类，直接回传给游戏侧执行
 *
 */
public class FallbackCallbackBridge extends CallbackBase {

    @Override
    public void afterComment() {
        log("");
        // Sends action 84 with a null data map.
        callbackCommonMap("84", null);
    }

    @Override
    public void callbackCommonListMap(String actionName, List<Map<String, String>> data) {
        // The activity is looked up at call time, so events fired before it exists or after it is
        // gone are skipped without logging.
        MainGameAct act = (MainGameAct) ActivityTracker.getInstance().getGameTemplate();
        if (act != null) {
            act.commonCallbackByList(actionName, data);
        }
    }

    @Override
    public void callbackCommonMap(String actionName, HashMap<String, Object> data) {
        MainGameAct act = (MainGameAct) ActivityTracker.getInstance().getGameTemplate();
        if (act != null) {
            act.commonCallbackByMap(actionName, data);
        }
    }

    @Override
    public int changeUserGold(int number) {
        return 0;
    }

    @Override
    public int getGameID() {
        return 0;
    }

    @Override
    public int getTotalUserGold() {
        return 0;
    }

    @Override
    public boolean isInstallVersion() {
        // Fixed answer that never consults the game: install version is true, while gold, game ID
        // and the mini-game launch return 0.
        return true;
    }

    @Override
    public int launcherMiniGameCallback(int forceFlag, String gameName) {
        return 0;
    }

    @Override
    public void payFailedCallback(String productId, int errorCode, String errorMsg) {
        log("payFailedCallback(25), orderId:" + productId + ",erroMsg:" + errorMsg);

        HashMap<String, Object> data = new HashMap<>(4);
        data.put("orderId", productId);
        // An errorCode of -1 means none and the key is left out, so payFailedCallback("p", -1,
        // "x") sends only orderId and msg.
        if (errorCode != -1) {
            data.put("errorCode", errorCode);
        }
        data.put("msg", errorMsg);
        callbackCommonMap("25", data);
    }

    @Override
    public void platSucceedCallback(String productId, String transactionData) {
        log("platSucceedCallback(24), orderId:" + productId + ",json:" + transactionData);

        HashMap<String, Object> data = new HashMap<>(4);
        data.put("orderId", productId);
        data.put("json", transactionData);
        callbackCommonMap("24", data);
    }

    @Override
    public void startNewOrderCallback(String productId) {
        log("startNewOrderCallback(23), orderId:" + productId);

        HashMap<String, Object> data = new HashMap<>(2);
        data.put("orderId", productId);
        callbackCommonMap("23", data);
    }

    @Override
    public void afterVideoFailed(int videoFlag) {
        // Passes the flag to the base class's afterVideoCallback with 1 as the second argument.
        afterVideoCallback(videoFlag,1);
    }
}
