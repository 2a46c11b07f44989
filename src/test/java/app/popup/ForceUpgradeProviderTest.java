/*
 * Checks ForceUpgradeProvider against the ForceUpgrade and UpgradeAppID params. When ForceUpgrade
 * is "1", startCheck shows a ForceUpgradeDialog; its button closes the dialog and starts an
 * ACTION_VIEW intent on a market details page. Other ForceUpgrade values show nothing. The state
 * param of app_force_upgrade events records the show and the click as "1" then "2".
 */
package app.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import fashion.dress.up.game.stylist.designer.R;
import ui.ForceUpgradeDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForceUpgradeProviderTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Shared path for the cases that show the dialog. It starts the check, idles so the dialog is
     * up, presses the upgrade button and idles again. It returns the activity Robolectric recorded
     * as started next, which the tests read as the store page intent.
     */
    private Intent showAndDismiss() {
        ForceUpgradeProvider provider = new ForceUpgradeProvider();
        provider.startCheck(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(provider.isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ForceUpgradeDialog);

        dialog.findViewById(R.id.force_upgrade_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(provider.isShowing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void forceUpgradeShowsDialogAndDismissOpensUpgradeAppStorePage() {
        TestParams.setParams("{\"ForceUpgrade\":\"1\",\"UpgradeAppID\":\"com.example.newgame\"}");
        Intent intent = showAndDismiss();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.newgame", intent.getDataString());
        assertEquals(Arrays.asList("1", "2"), TestParams.events("app_force_upgrade", "state"));
    }

    @Test
    public void withoutUpgradeAppIdOpensOwnPageAndOtherValuesShowNothing() {
        TestParams.setParams("{\"ForceUpgrade\":\"1\"}");
        Intent intent = showAndDismiss();
        // With no UpgradeAppID the market link falls back to the app's own package name.
        assertEquals("market://details?id=" + activity.getPackageName(), intent.getDataString());

        // Forgets the dialog from the first half so the null check below sees only this provider's
        // result.
        ShadowDialog.reset();
        TestParams.setParams("{\"ForceUpgrade\":\"2\"}");
        ForceUpgradeProvider provider = new ForceUpgradeProvider();
        provider.startCheck(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(provider.isShowing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
