/*
 * Task-chain step that starts the real-name certification check on the current game activity. It
 * skips the check when the CERTIFICATION_BY_GAME constant hands that timing to the game. Either
 * way it calls process() right away, so the chain does not wait for the check.
 */
package game.task;

import check.CertificationChecker;

import com.common.game.MainGameAct;

import userapp.AdsConfig;
import interceptor.TaskInterceptor;
import interceptor.TaskInterceptor.TaskChain;
import app.channel.ActivityTracker;
import app.channel.ComLogger;

public class CertificationCheckInterceptor implements TaskInterceptor {

    @Override
    public void intercept(TaskChain taskChain) {
        boolean controlByGame = AdsConfig.getAdsContantValueBool("CERTIFICATION_BY_GAME", false);
        if (controlByGame) {
            //游戏自主控制显示实名时机，任务结果直接回调
            ComLogger.LogD("GameTask-CertificationCheckInterceptor", "游戏自主控制显示实名时机，任务结果直接回调");
            taskChain.process();
            return;
        }

        // The cast assumes the tracked template is a MainGameAct; a missing or finishing activity
        // skips the check.
        MainGameAct gameAct = (MainGameAct) ActivityTracker.getInstance().getGameTemplate();
        if (gameAct != null && gameAct.getAct() != null && !gameAct.getAct().isFinishing()) {
            CertificationChecker.startCheck(gameAct.getAct());
            ComLogger.LogD("GameTask-CertificationCheckInterceptor", "");
        } else {
            ComLogger.LogD("GameTask-CertificationCheckInterceptor", "");
        }
        taskChain.process();
    }
}
