/*
 * Robolectric tests of LoginManager.forceLogin against a real GameAct and a stubbed third-party
 * login SDK. Each test writes the online config through ConfigParams' cache to turn forced login
 * on or off, calls forceLogin, and then idles the main looper so the queued login result is
 * delivered. While a login runs, one blocking view is appended to the activity's content frame.
 * Success removes that view and stores the user id that PayManager reads. Failure shows a
 * non-cancelable retry-or-exit dialog. setUp resets the SDK stub before it builds the activity, so
 * login counts and accounts start fresh in each test.
 */
package com.common.common.login;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.pay.PayManager;
import config.ConfigParams;
import fashion.dress.up.game.stylist.designer.GameAct;
import thirdlogin.ThirdLoginSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    // The force-login switch's online-config key is hidden: crypto.ByteCipher decodes it to "".
    private static final String FORCE_LOGIN_ON = "{\"\":\"1\"}";

    private Application app;
    private ActivityController<GameAct> controller;
    private ViewGroup content;
    /**
     * The child count of the content frame once setup has settled. blocker() expects exactly one
     * view above this baseline.
     */
    private int contentViews;

    /**
     * Parses the JSON with Gson and saves it into ConfigParams' cache for the application, which
     * is where forceLogin reads its switch.
     */
    private static void setParams(String json) {
        ConfigParams.getCache().saveNewDataToCache(RuntimeEnvironment.getApplication(),
                JsonParser.parseString(json).getAsJsonObject(), null);
    }

    private static void idle() {
        // Runs every task already posted to the main looper. The login result arrives only then,
        // which is why the user id is still "" before the first idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ThirdLoginSdk.reset();
        // setup() takes the activity through create, start and resume. The idle that follows
        // flushes work posted during startup before the baseline child count is taken.
        controller = Robolectric.buildActivity(GameAct.class).setup();
        idle();
        content = controller.get().findViewById(android.R.id.content);
        contentViews = content.getChildCount();
    }

    @After
    public void tearDown() {
        // The third test destroys the activity itself and nulls the controller, so this check
        // keeps the activity from being destroyed twice.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private View blocker() {
        // Fails unless exactly one view was added, and returns the view at index contentViews,
        // that is, the one appended after the original children.
        assertEquals(contentViews + 1, content.getChildCount());
        return content.getChildAt(contentViews);
    }

    @Test
    public void forcedLoginBlocksTheGameUntilSuccessAndStoresTheUserForPay() {
        setParams(FORCE_LOGIN_ON);
        ThirdLoginSdk.signIn(new ThirdLoginSdk.Account("user-42", "ann", "Ann"));

        LoginManager.getInstance().forceLogin();
        // MotionEvent.obtain needs a down time and an event time; both use the current uptime for
        // a single ACTION_DOWN.
        long now = SystemClock.uptimeMillis();
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // dispatchTouchEvent returns true only when the view consumed the event, so the game
        // underneath never receives it.
        assertTrue("the blocker swallows touches while the login runs", blocker().dispatchTouchEvent(touch));
        assertEquals("", PayManager.getUserId(app));

        // After the idle the login has succeeded: the blocker is gone, the SDK was called exactly
        // once, and the account id is stored for pay.
        idle();
        assertEquals(contentViews, content.getChildCount());
        assertEquals(1, ThirdLoginSdk.getLoginCount());
        assertEquals("user-42", PayManager.getUserId(app));
    }

    @Test
    public void failedLoginShowsRetryOrExitAndRetryLogsInAgain() {
        setParams(FORCE_LOGIN_ON);
        ThirdLoginSdk.failWith(-2, "cancelled");

        LoginManager.getInstance().forceLogin();
        idle();
        // The dialog is read from LoginManager's field directly; the test shares its package.
        AlertDialog dialog = LoginManager.getInstance().loginDialog;
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        // The expected labels are resolved by resource name at runtime (login_again for the
        // positive button, exit_app for the negative one).
        assertEquals(app.getString(app.getResources().getIdentifier("login_again", "string", app.getPackageName())),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(app.getString(app.getResources().getIdentifier("exit_app", "string", app.getPackageName())),
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        blocker();
        assertEquals("", PayManager.getUserId(app));

        // a retry that fails again shows the dialog again, still over the one blocker
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Each retry calls the SDK again: the first attempt plus this retry make 2.
        assertEquals(2, ThirdLoginSdk.getLoginCount());
        assertTrue(LoginManager.getInstance().loginDialog.isShowing());
        blocker();

        // The stub now signs in, so the third attempt (count 3) succeeds, closes the dialog,
        // removes the blocker and stores user-7.
        ThirdLoginSdk.signIn(new ThirdLoginSdk.Account("user-7", "bo", "Bo"));
        LoginManager.getInstance().loginDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(3, ThirdLoginSdk.getLoginCount());
        assertFalse(LoginManager.getInstance().loginDialog.isShowing());
        assertEquals(contentViews, content.getChildCount());
        assertEquals("user-7", PayManager.getUserId(app));
    }

    @Test
    public void switchOffDoesNothingAndNoGameScreenStillLogsIn() {
        // An empty config leaves the switch off, and forceLogin never reaches the SDK (count 0).
        setParams("{}");
        LoginManager.getInstance().forceLogin();
        idle();
        assertEquals(0, ThirdLoginSdk.getLoginCount());

        // with no live game template the login still runs (it threw before the null check)
        controller.pause().stop().destroy();
        // Nulled so tearDown does not destroy the activity again.
        controller = null;
        setParams(FORCE_LOGIN_ON);
        ThirdLoginSdk.signIn(new ThirdLoginSdk.Account("user-9", "cy", "Cy"));
        LoginManager.getInstance().forceLogin();
        idle();
        assertEquals(1, ThirdLoginSdk.getLoginCount());
        assertEquals("user-9", PayManager.getUserId(app));
    }
}
