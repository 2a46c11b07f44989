/*
 * Activity that serves as the game template for the SDK. On create it registers itself with
 * UserAppHelper and installs a callback bridge, chosen by whether a game GL view exists. Callbacks
 * that arrive as a map or as a list are logged and queued in gameCallbacks as (action, data)
 * pairs. onResume forwards to the current pay channel. onGameFirstSceneLoaded runs a one-time
 * startup sequence: a config notice, a forced login, then an interceptor chain.
 */
package com.common.game;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.channel.ComLogger;
import app.dalranex.CallbackBase;
import app.dalranex.FallbackCallbackBridge;
import app.dalranex.GameCallbackBridge;
import template.GameTemplate;
import userapp.UserAppHelper;

/**
 * 游戏模板窗口: SDK 通过它把回调交给游戏引擎
 */
public class MainGameAct extends Activity implements GameTemplate {
    private static final String TAG = "COM-MainGameAct";

    // 交给游戏的回调 (动作名, 数据), 引擎不在时留给运行方读取
    public final List<Object[]> gameCallbacks = new ArrayList<>();

    /**
     * Set on the first call of onGameFirstSceneLoaded so later calls return early; it is never
     * reset, so the guard lasts for this Activity instance.
     */
    private boolean firstSceneLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserAppHelper.getInstance().setMainAct(this);
        // The base getGameGLSurfaceView returns null, so this installs FallbackCallbackBridge. A
        // subclass that returns a real view gets GameCallbackBridge instead.
        CallbackBase.setInstance(getGameGLSurfaceView() != null ? new GameCallbackBridge() : new FallbackCallbackBridge());
    }

    // 回到前台: 支付通道(初始化后)补发商店里已付款、未确认的购买
    @Override
    protected void onResume() {
        super.onResume();
        com.common.pay.PayManagerCom.getInstance().onResume();
    }

    @Override
    public Activity getAct() {
        return this;
    }

    public String commonCallbackByMap(String action, HashMap<String, Object> data) {
        ComLogger.LogD(TAG, "commonCallbackByMap action:" + action + ", data:" + data);
        gameCallbacks.add(new Object[]{action, data});
        // Always returns an empty string; the data is only queued here and gets no reply.
        return "";
    }

    public void commonCallbackByList(String action, List<Map<String, String>> data) {
        ComLogger.LogD(TAG, "commonCallbackByList action:" + action + ", data:" + data);
        gameCallbacks.add(new Object[]{action, data});
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code is forwarded to the checker; the permissions and grant results go
        // to the superclass alone.
        permission.PermissionChecker.onRequestPermissionsResult(requestCode);
    }

    // 游戏引擎的 GL 视图, 没有引擎时为 null
    public GLSurfaceView getGameGLSurfaceView() {
        return null;
    }

    // 游戏首个场景加载完成, 只处理一次
    public void onGameFirstSceneLoaded() {
        if (firstSceneLoaded) {
            return;
        }
        firstSceneLoaded = true;
        ComLogger.LogD(TAG, "onGameFirstSceneLoaded");
        config.ConfigParams.onGameFirstSceneLoad();
        com.common.common.login.LoginManager.getInstance().forceLogin();
        // The interceptors are added in the listed order and then processed, so reordering the
        // addInterceptor calls changes the order of the startup checks.
        new chain.InterceptorChain()
                .addInterceptor(new game.task.CertificationCheckInterceptor())
                .addInterceptor(new game.task.DevicePerformanceInterceptor())
                .addInterceptor(new game.task.ForceUpdateInterceptor())
                .addInterceptor(new game.task.PayFirstSceneInterceptor())
                .addInterceptor(new game.task.PermissionCheckInterceptor())
                .addInterceptor(new game.task.UpgradeCheckInterceptor())
                .process();
    }
}
