/*
 * Drives the launcher activity StartAct under Robolectric and checks that it ends by starting
 * GameAct and finishing itself. One test has no pending launcher task and reaches the success
 * state. The other registers a task that never completes, and the welcome timer's ticks run it
 * into the failure state. launch first proves that the manifest's launcher intent names StartAct
 * and then builds the activity with that intent. assertOpensGameAct reads the next activity that
 * the shadow application recorded as started.
 */
package startup;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.channel.ChannelManager;
import fashion.dress.up.game.stylist.designer.GameAct;
import fashion.dress.up.game.stylist.designer.StartAct;
import userapp.UserAppHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StartAct launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartAct.class.getName(), launcher.getComponent().getClassName());
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(StartAct.class, launcher).setup().get();
    }

    private void assertOpensGameAct(StartAct act) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GameAct.class.getName(), next.getComponent().getClassName());
        // StartAct must finish after handing over, so back does not return to the splash screen.
        assertTrue(act.isFinishing());
    }

    @Test
    public void launcherIntentEndsOnGameActWithManifestSettings() {
        assertEquals("5fa7a23eb008f4a24666d704", UserAppHelper.getUmengAppKey());
        assertEquals("google", ChannelManager.instance().getMetaDataChannel());

        StartAct act = launch();
        // Running the queued main-looper work lets start-up finish before its state is read.
        shadowOf(Looper.getMainLooper()).idle();

        // State 1 is the path where every launcher task was already complete.
        assertEquals(1, act.getWelcomeActInitReadyState());
        assertOpensGameAct(act);
    }

    @Test
    public void unfinishedLauncherTaskTimesOutIntoInitFail() {
        // Registered with true, the task is pending for this start and only completes by an
        // explicit notify.
        UserAppHelper.getInstance().registerLauncherTask("never_done", true);
        try {
            StartAct act = launch();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, act.getWelcomeActInitReadyState());
            // While the task is pending, nothing has been started yet.
            assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

            // 40 ticks of the 200 ms welcome timer reach the 8 s limit
            for (int i = 0; i < 40; i++) {
                // Each empty message stands for one timer tick, so the loop does not wait in real
                // time.
                act.welcomeActHelper.handler.sendEmptyMessage(0);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // State -1 is the timed-out init failure, which still moves on to GameAct.
            assertEquals(-1, act.getWelcomeActInitReadyState());
            assertOpensGameAct(act);
        } finally {
            // Marking the task complete keeps the shared helper from leaving it pending for later
            // tests in the run.
            UserAppHelper.getInstance().notifyComplateLauncherTask("never_done", true);
        }
    }
}
