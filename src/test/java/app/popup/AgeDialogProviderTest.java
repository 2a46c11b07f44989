/*
 * Drives AgeDialogProvider under Robolectric and checks both outcomes of showAge. In one, the
 * dialog is shown, answered, and its choice stored and called back. In the other, it is skipped
 * and the stored answer is called back at once. Each test sets online params through TestParams
 * before building the provider. It reads the dialog through ShadowDialog, stored values through
 * SharedPreferencesUtil and reported events through TestParams.events. The main looper is idled
 * after each step so posted UI work has run before the asserts.
 */
package app.popup;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.common.common.utils.SharedPreferencesUtil;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import fashion.dress.up.game.stylist.designer.R;
import ui.AgeDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgeDialogProviderTest {
    /**
     * Milliseconds in one day, used to backdate show_dialog_time so the last showing falls 1 or 4
     * days back around a retry interval param of 3.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private Activity activity;
    /**
     * Written by the showAge callback: slot 0 holds the age answer, slot 1 the firstClick flag as
     * a string. It is a field so the lambda can write into it.
     */
    private final String[] answer = new String[2];

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Clears slot 0 first so that a null afterwards proves the callback did not run. It then calls
     * showAge with control value "1" and idles the looper so the dialog or the callback has
     * happened before the caller checks.
     */
    private void showAge(AgeDialogProvider provider) {
        answer[0] = null;
        provider.showAge(activity, "1", (resultAge, firstClick) -> {
            answer[0] = resultAge;
            answer[1] = String.valueOf(firstClick);
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsWhenParamsAskAndStoresAndCallsBackTheAnswer() {
        TestParams.setParams("{\"age_control\":\"1\"}");
        AgeDialogProvider provider = new AgeDialogProvider();
        showAge(provider);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgeDialog);
        assertTrue(dialog.isShowing());
        // While the dialog is up, the stored age value reads "4" and a show time has been
        // recorded; pressing the below-age button later replaces the value with "2".
        assertEquals("4", SharedPreferencesUtil.getInstance().getString("IS_AGE_ABOVE_13", "0"));
        assertTrue(SharedPreferencesUtil.getInstance().getLong("show_dialog_time", 0L) > 0);

        dialog.findViewById(R.id.age_below_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals("2", answer[0]);
        assertEquals("true", answer[1]);
        assertEquals("2", SharedPreferencesUtil.getInstance().getString("IS_AGE_ABOVE_13", "0"));
        assertEquals("2", provider.getAgeValue());
        // The show and the click are both reported as age_dialog events, in that order, told apart
        // by their type param.
        assertEquals(Arrays.asList("age_dialog_show", "age_below_click"), TestParams.events("age_dialog", "type"));
    }

    @Test
    public void skipsWithinRetryIntervalOrOtherControlAndStillCallsBack() {
        TestParams.setParams("{\"age_control\":\"1\",\"adult_retry_interval\":\"3\"}");
        // A stored answer plus a show time one day back, inside the retry interval, makes showAge
        // skip the dialog and answer "1" with firstClick false.
        SharedPreferencesUtil.getInstance().setString("IS_AGE_ABOVE_13", "1");
        SharedPreferencesUtil.getInstance().setLong("show_dialog_time", System.currentTimeMillis() - DAY);
        AgeDialogProvider provider = new AgeDialogProvider();

        showAge(provider);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("1", answer[0]);
        assertEquals("false", answer[1]);
        // the skip path with no callback (it had no null check)
        provider.showAge(activity, "1", null);
        assertNull(ShadowDialog.getLatestDialog());

        // another control value than age_control never shows
        AgeDialogProvider otherControl = new AgeDialogProvider();
        otherControl.showAge(activity, "2", null);
        assertNull(ShadowDialog.getLatestDialog());

        // once the retry interval has passed it shows again
        SharedPreferencesUtil.getInstance().setLong("show_dialog_time", System.currentTimeMillis() - 4 * DAY);
        showAge(provider);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AgeDialog);
        // The dialog is up again and nothing has answered yet, so slot 0 still holds the null that
        // showAge set.
        assertNull(answer[0]);
    }
}
