/*
 * Exercises UserAppHelper under Robolectric: the launcher-task checklist, the global parameter map
 * and its saved copy, the toast and alert-dialog helpers, and doAppExit. Saved state is checked by
 * changing the live state after saving and then restoring it, or by building a fresh helper that
 * reads what was saved. The exit test installs a SecurityManager that turns System.exit into an
 * exception, so the JVM keeps running and the state left after the exit can be asserted.
 */
package userapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserAppHelperTest {

    @Test
    public void launcherTasksCompleteAndSavedOnesStayCompleteNextStart() {
        UserAppHelper helper = UserAppHelper.getInstance();
        helper.registerLauncherTask("once_task", false);
        helper.registerLauncherTask("every_start_task", true);
        assertFalse(helper.checkAllTaskComplate());
        helper.notifyComplateLauncherTask("once_task", false);
        // A single pending task is enough to keep the check false.
        assertFalse(helper.checkAllTaskComplate());
        helper.notifyComplateLauncherTask("every_start_task", true);
        assertTrue(helper.checkAllTaskComplate());

        // A new helper stands for the next start: the saved once_task counts as done at
        // registration, while every_start_task is pending again.
        UserAppHelper next = new UserAppHelper();
        next.registerLauncherTask("once_task", false);
        assertTrue(next.checkAllTaskComplate());
        next.registerLauncherTask("every_start_task", true);
        assertFalse(next.checkAllTaskComplate());
    }

    @Test
    public void globalParamsSaveRestoreAndClear() {
        UserAppHelper helper = UserAppHelper.getInstance();
        helper.setGParamValue("level", "12");
        // Saving and then removing the live value lets the restore prove that "12" came from the
        // saved copy.
        helper.saveAppInfo();
        helper.removeGParam("level");
        helper.restoreGParamMap();
        assertEquals("12", helper.getGParamValue("level"));

        helper.removeGParam("level");
        // Wiping the saved copy means the restore has nothing to bring back, so the object lookup
        // gives null.
        helper.clearSaveGParamMap();
        helper.restoreGParamMap();
        assertNull(helper.getGParamObject("level"));
    }

    @Test
    public void toastsAndDialogsShow() {
        UserAppHelper.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        UserAppHelper.showToastInThread(UserAppHelper.curApp(), "later", true);
        // The threaded toast is posted rather than shown at once, so the looper must run before
        // the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("later", ShadowToast.getTextOfLatestToast());

        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] clicked = new boolean[1];
        // The message and the second listener are null, yet the dialog asserted below still has a
        // visible positive button and a neutral button reading "Cancel".
        UserAppHelper.showMessage2(act, "Title", null, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicked[0] = true;
            }
        }, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click listener runs through the main looper, so the flag is only set after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clicked[0]);
    }

    @Test
    public void doAppExitClearsSavedParamsAndExits() {
        Application app = RuntimeEnvironment.getApplication();
        UserAppHelper helper = UserAppHelper.getInstance();
        helper.setGParamValue("level", "3");
        // level=3 is saved before the exit, so the restore after it proves that doAppExit cleared
        // the saved map.
        helper.saveGParamMap();
        SecurityManager previous = System.getSecurityManager();
        // checkPermission is empty so every other check passes, including the reset in finally.
        // checkExit throws with the status, so the test sees exit code 0.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            helper.doAppExit();
            fail("System.exit expected");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(UserAppHelper.isAppExited());
        helper.removeGParam("level");
        helper.restoreAppInfo();
        assertNull(helper.getGParamObject("level"));
        // The static exit flag is reset by hand so later tests in the run see the app as running.
        UserAppHelper.appExited = false;
        // After the exit, curApp still gives the Robolectric application.
        assertEquals(app, UserAppHelper.curApp());
    }
}
