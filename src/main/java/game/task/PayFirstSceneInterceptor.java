/*
 * Task-chain step that tells the pay manager the game's first scene has finished loading, passing
 * the current activity. It continues the chain whether or not that notice could be sent.
 */
package game.task;

import com.common.ad.PayManagerTemplate;
import com.common.game.MainGameAct;

import interceptor.TaskInterceptor;
import interceptor.TaskInterceptor.TaskChain;
import app.channel.ActivityTracker;
import app.channel.ComLogger;

public class PayFirstSceneInterceptor implements TaskInterceptor {

    @Override
    public void intercept(TaskChain taskChain) {
        MainGameAct gameTemplate = (MainGameAct) ActivityTracker.getInstance().getGameTemplate();
        // Requires a MainGameAct with a live, non-finishing activity; otherwise only a log line is
        // written.
        if (gameTemplate != null && gameTemplate.getAct() != null && !gameTemplate.getAct().isFinishing()) {
            PayManagerTemplate.getInstance().initInGameFirstSceneLoadEnd(gameTemplate.getAct());
            ComLogger.LogD("GameTask-PayGameFirstSceneInterceptor", "游戏第一帧调用，通知支付");
        } else {
            ComLogger.LogD("GameTask-PayGameFirstSceneInterceptor", "支付第一帧前置条件不满足,结果直接回调");
        }
        taskChain.process();
    }
}
