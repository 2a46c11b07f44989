/*
 * Tests several unrelated helpers under Robolectric. They cover AES encryption with short keys,
 * reading a feature flag from a version reply, minute-boundary duration formatting, touch position
 * as a fraction of the layout size, recovery of a WebView whose renderer has gone, and reporting
 * of a failed positional file write. The class has no fields, and each test builds its own inputs,
 * so the tests do not depend on one another's order.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ignite.IgniteVersion;
import app.ignite.IgniteVersionParser;
import app.ui.TouchPositionLayout;
import app.util.DisplayUtils;
import app.util.FileUtils;
import web.FixedWebViewClient;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void aesRoundTripAndWrongKey() {
        String plain = "{\"orderNo\":\"A-1\",\"amount\":0.99}";
        String cipher = AesCipher.encrypt(plain, "k3y");
        // the short key and the missing IV are padded with '0' to 16 chars on both sides
        assertEquals(plain, AesCipher.decrypt(cipher, "k3y000", "0000000000000000"));
        // A different key with no IV must not give back the plaintext. assertNotEquals only checks
        // inequality, so the test passes whether decrypt returns garbled text, null or anything
        // else.
        assertNotEquals(plain, AesCipher.decrypt(cipher, "other-key", null));
    }

    @Test
    public void igniteVersionWithAndWithoutFeature() throws Exception {
        // The feature list contains a get_property entry, and supportSDKMeta is true. In the
        // second reply only LOG is listed and the flag is false, so the flag follows that entry.
        // The version string is taken from data.igniteVersion as given.
        IgniteVersion with = IgniteVersionParser.parse(new JSONObject(
                "{\"data\":{\"igniteVersion\":\"2.4.1\",\"features\":[{\"type\":\"LOG\"},{\"type\":\"get_property\"}]}}"));
        assertTrue(with.supportSDKMeta);
        assertEquals("2.4.1", with.version);

        IgniteVersion without = IgniteVersionParser.parse(new JSONObject(
                "{\"data\":{\"igniteVersion\":\"2.4.0\",\"features\":[{\"type\":\"LOG\"}]}}"));
        assertFalse(without.supportSDKMeta);
        assertEquals("2.4.0", without.version);
    }

    @Test
    public void durationAtMinuteBoundary() {
        // 59999 ms is 59.999 s and shows as "00:59", so partial seconds are dropped rather than
        // rounded. 605000 ms is 605 s, which is 10 min 5 s and gives "10:05".
        assertEquals("00:59", DisplayUtils.formatDuration(59999L));
        assertEquals("01:00", DisplayUtils.formatDuration(60000L));
        assertEquals("10:05", DisplayUtils.formatDuration(605000L));
    }

    @Test
    public void touchAtCentreGivesHalfHalf() {
        Application app = RuntimeEnvironment.getApplication();
        TouchPositionLayout layout = new TouchPositionLayout(app);
        // Gives the layout a 400x200 size. Without bounds, the width and height used for the
        // fractions would be zero.
        layout.layout(0, 0, 400, 200);
        long now = SystemClock.uptimeMillis();
        // The touch at (200, 100) is half of each dimension. The expected string is x then y,
        // comma-separated, with three decimals.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200f, 100f, 0);
        layout.dispatchTouchEvent(down);
        down.recycle();
        // lastClickPosition is static, so it is read from the class and keeps the value of
        // whichever touch was dispatched last.
        assertEquals("0.500,0.500", TouchPositionLayout.lastClickPosition);
    }

    @Test
    public void crashedWebViewIsRemovedAndDestroyed() {
        Application app = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(app);
        WebView webView = new WebView(app);
        parent.addView(webView);

        // Returning true from onRenderProcessGone tells WebView the app has handled the loss.
        // Android would otherwise end the app process.
        boolean handled = new FixedWebViewClient().onRenderProcessGone(webView, renderGone(true));

        assertTrue(handled);
        // The crashed view must be detached from its parent as well as destroyed. Later asserts
        // check destroy through the Robolectric shadow.
        assertEquals(0, parent.getChildCount());
        assertTrue(shadowOf(webView).wasDestroyCalled());

        // renderer reclaimed by the system, and a view with no parent: both are destroyed too
        FrameLayout other = new FrameLayout(app);
        WebView reclaimed = new WebView(app);
        other.addView(reclaimed);
        WebView detached = new WebView(app);
        assertTrue(new FixedWebViewClient().onRenderProcessGone(reclaimed, renderGone(false)));
        assertTrue(new FixedWebViewClient().onRenderProcessGone(detached, renderGone(true)));
        assertEquals(0, other.getChildCount());
        assertTrue(shadowOf(reclaimed).wasDestroyCalled());
        assertTrue(shadowOf(detached).wasDestroyCalled());
    }

    /**
     * Builds a RenderProcessGoneDetail whose didCrash returns the given flag. false stands for a
     * renderer the system reclaimed. The exit priority is fixed at 0.
     */
    private static RenderProcessGoneDetail renderGone(final boolean crashed) {
        return new RenderProcessGoneDetail() {
            @Override
            public boolean didCrash() {
                return crashed;
            }

            @Override
            public int rendererPriorityAtExit() {
                return 0;
            }
        };
    }

    @Test
    public void failedWriteIsReportedToTheCaller() throws Exception {
        File file = File.createTempFile("part", ".temp");
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        // Writes three bytes at file position 0, so the file grows to length 3.
        FileUtils.writeBytesAt(raf, new byte[]{1, 2, 3}, 0, 3, "part");
        assertEquals(3, file.length());
        // Closing the file first makes the next write fail with an IOException.
        raf.close();
        try {
            // The write at position 3 must throw to the caller rather than be swallowed. The catch
            // then checks that the file length stayed at 3.
            FileUtils.writeBytesAt(raf, new byte[]{4}, 3, 1, "part");
            fail("a write to a closed file must throw");
        } catch (IOException expected) {
            assertEquals(3, file.length());
        } finally {
            // The temp file is deleted whether the assertions pass or fail.
            file.delete();
        }
    }
}
