package game.task;

import check.CertificationChecker;

import com.common.game.MainGameAct;

import userapp.AdsConfig;
import interceptor.TaskInterceptor;
import interceptor.TaskInterceptor.TaskChain;
import app.channel.ActivityTracker;
import app.channel.Logger2;

public class CertificationCheckInterceptor implements TaskInterceptor {

    @Override
    public void intercept(TaskChain taskChain) {
        boolean controlByGame = AdsConfig.getAdsContantValueBool("CERTIFICATION_BY_GAME", false);
        if (controlByGame) {
            //游戏自主控制显示实名时机，任务结果直接回调
            Logger2.LogD("GameTask-CertificationCheckInterceptor", "游戏自主控制显示实名时机，任务结果直接回调");
            taskChain.process();
            return;
        }

        MainGameAct gameAct = (MainGameAct) ActivityTracker.getInstance().getGameTemplate();
        if (gameAct != null && gameAct.getAct() != null && !gameAct.getAct().isFinishing()) {
            CertificationChecker.startCheck(gameAct.getAct());
            Logger2.LogD("GameTask-CertificationCheckInterceptor", "");
        } else {
            Logger2.LogD("GameTask-CertificationCheckInterceptor", "");
        }
        taskChain.process();
    }
}
