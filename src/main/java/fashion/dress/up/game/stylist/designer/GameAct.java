package fashion.dress.up.game.stylist.designer;

import android.os.Bundle;

import com.common.common.R;
import com.common.game.MainGameAct;

/**
 * Stand-in for the game engine's screen (the engine is not rebuilt): a plain view that reports the
 * first scene once it shows.
 */
public class GameAct extends MainGameAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_act);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().post(this::onGameFirstSceneLoaded);
    }
}
