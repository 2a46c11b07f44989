/*
 * Startup screen that opens GameAct whether initialization succeeds or fails; the failure path
 * skips this when the activity is already finishing.
 */
package fashion.dress.up.game.stylist.designer;

import com.common.common.UserApp;

import startup.BaseInitActivity;

public class StartAct extends BaseInitActivity {

    @Override
    public void initFail() {
        if (isFinishing()) {
            return;
        }
        UserApp.startActivityNoAnima(StartAct.this, GameAct.class, true, null);
    }

    @Override
    public void initSuccess() {
        UserApp.startActivityNoAnima(StartAct.this, GameAct.class, true, null);
    }
}
