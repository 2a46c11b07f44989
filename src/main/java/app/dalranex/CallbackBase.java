package app.dalranex;

import app.channel.ComLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回传游戏的回调基类；游戏界面创建时用 setInstance 登记它持有的桥接对象
 */
public abstract class CallbackBase {

    private static volatile CallbackBase instance;

    public static void setInstance(CallbackBase callback) {
        instance = callback;
    }

    /**
     * 当前的游戏回调；游戏未登记时直接回传游戏模板
     */
    public static CallbackBase getInstance() {
        if (instance == null) {
            synchronized (CallbackBase.class) {
                if (instance == null) {
                    instance = new FallbackCallbackBridge();
                }
            }
        }
        return instance;
    }

    public void log(String msg) {
        ComLogger.LogD("COM-GameCallback", msg);
    }

    public void afterVideoCallback(int videoFlag, int result) {
        log("afterVideoCallback(75)---videoFlag:" + videoFlag + ",result:" + result);
        HashMap<String, Object> data = new HashMap<>(4);
        data.put("videoFlag", videoFlag);
        data.put("result", result);
        callbackCommonMap("75", data);
    }

    public abstract void afterComment();

    public abstract void afterVideoFailed(int videoFlag);

    public abstract void callbackCommonListMap(String actionName, List<Map<String, String>> data);

    public abstract void callbackCommonMap(String actionName, HashMap<String, Object> data);

    public abstract int changeUserGold(int number);

    public abstract int getGameID();

    public abstract int getTotalUserGold();

    public abstract boolean isInstallVersion();

    public abstract int launcherMiniGameCallback(int forceFlag, String gameName);

    public abstract void payFailedCallback(String productId, int errorCode, String errorMsg);

    public abstract void platSucceedCallback(String productId, String transactionData);

    public abstract void startNewOrderCallback(String productId);
}
