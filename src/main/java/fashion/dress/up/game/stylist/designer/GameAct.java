package fashion.dress.up.game.stylist.designer;

import android.os.Bundle;

import com.common.common.R;
import com.common.game.MainGameAct;

import app.channel.GamePrefs;
import userapp.UserAppHelper;

/**
 * Stand-in for the game engine's screen (the engine is not rebuilt): a plain view that keeps the game's
 * play records and reports the first scene once it shows.
 */
public class GameAct extends MainGameAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_act);
        // 游戏记录(引擎所记): 首次游戏时间(秒)和安装版本只记一次, 每次启动记一次游戏次数
        GamePrefs prefs = GamePrefs.getInstance(this);
        if (savedInstanceState == null) {
            if (prefs.getIntValue("user_firstPlayTime", 0) == 0) {
                prefs.setIntValue("user_firstPlayTime", (int) (System.currentTimeMillis() / 1000L));
                prefs.setStringValue("user_installVersion", UserAppHelper.getVersionName(this));
            }
            prefs.setIntValue("user_playTimes", prefs.getIntValue("user_playTimes", 0) + 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().post(this::onGameFirstSceneLoaded);
    }
}
