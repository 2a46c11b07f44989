package template;

import android.app.Activity;

/**
 * 游戏模板: SDK 通过它拿到游戏窗口
 */
public interface GameTemplate {
    Activity getAct();
}
