/*
 * Checks how ChannelManager reads the UMENG_CHANNEL manifest entry: a single name, a
 * "name:weight|..." rate list, or a plain "a|b|c" list. From a list one channel is picked and then
 * kept across restarts. AppRestart.install changes the manifest and wipes the saved choice, while
 * restart keeps saved prefs, so persistence can be observed. The tests also cover marker files
 * that force a channel and local, malformed lists, the static id override and the market checks.
 */
package app.channel;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelManagerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The start-up config request may still be picking a channel on another thread; waiting
        // for it stops a late write from landing after freshInstall clears state.
        AppRestart.awaitStartChannelPick();
        AppRestart.freshInstall();
    }

    @After
    public void tearDown() {
        AppRestart.clearProcessState();
    }

    /**
     * Creates an empty marker file under APP_TOOLS in external storage, named with the app key and
     * a suffix; only its presence matters.
     */
    private File testModelFile(String suffix) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "APP_TOOLS/"
                + AdzConfig.getAppKey(null, app) + "_CommonTestModel_" + suffix);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    @Test
    public void manifestChannelIsReadAndSaved() {
        ChannelManager cm = ChannelManager.instance();
        // google channels carry the publish local (none configured here)
        assertEquals("google-", cm.getAppChannel());
        assertEquals(-1, cm.getAppChannelId());
        assertEquals("google", cm.getChannelFlag());
        assertEquals("google", cm.getChannelGroup());
        assertEquals("google-", cm.getUmengChannel());
        assertFalse(cm.isSpliteChannelMode());
        assertTrue(cm.isForeignChannel());
        assertFalse(cm.isNotFreeMarket());

        // Changing the manifest after the first start has no effect, because the saved channel
        // wins after a restart.
        AppRestart.setMetaData("UMENG_CHANNEL", "other");
        AppRestart.restart();
        assertEquals("google-", ChannelManager.instance().getAppChannel());
    }

    @Test
    public void rateListGivesChannelFromListAndKeepsItAcrossRestart() {
        // With weights 1, 0 and 3, beta can never be picked, so the channel is alpha or gamma and
        // the id is its index in the list (alpha 0, gamma 2).
        AppRestart.install("alpha:1|beta:0|gamma:3");
        ChannelManager cm = ChannelManager.instance();
        String channel = cm.getAppChannel();
        assertTrue(channel, Arrays.asList("alpha", "gamma").contains(channel));
        int id = cm.getAppChannelId();
        assertEquals(channel.equals("alpha") ? 0 : 2, id);
        int adId = cm.getAdChannelId();
        // An ad channel id of 0 or 1 is expected only when the first entry was picked; otherwise
        // it is -1.
        assertTrue(id == 0 ? (adId == 0 || adId == 1) : adId == -1);
        assertTrue(cm.isSpliteChannelMode());

        // A different list after restart is ignored, and both the channel and the id stay as first
        // picked.
        AppRestart.setMetaData("UMENG_CHANNEL", "delta:1|epsilon:1");
        AppRestart.restart();
        assertEquals(channel, ChannelManager.instance().getAppChannel());
        assertEquals(id, ChannelManager.instance().getAppChannelId());
    }

    @Test
    public void plainListPicksOneOfItsChannels() {
        AppRestart.install("first|second|third");
        String channel = ChannelManager.instance().getAppChannel();
        int id = ChannelManager.instance().getAppChannelId();
        // The id indexes the list, while the channel flag is the first entry whichever channel is
        // picked.
        assertEquals(Arrays.asList("first", "second", "third").get(id), channel);
        assertEquals("first", ChannelManager.instance().getChannelFlag());
    }

    @Test
    public void missingOrMalformedChannelGivesEmptyChannel() {
        AppRestart.install(null);
        assertEquals("", ChannelManager.instance().getAppChannel());
        assertEquals("", ChannelManager.instance().getUmengChannel());

        AppRestart.install("alpha:x|beta:1");
        // A non-numeric weight invalidates the whole list, giving an empty channel and a toast
        // posted to the main looper.
        assertEquals("", ChannelManager.instance().getAppChannel());
        // The toast is posted rather than shown at once, so the looper must be drained before it
        // can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("渠道读取异常"));

        // When every weight is zero there is nothing to pick, giving an empty channel and an id of
        // -1.
        AppRestart.install("alpha:0|beta:0");
        assertEquals("", ChannelManager.instance().getAppChannel());
        assertEquals(-1, ChannelManager.instance().getAppChannelId());
    }

    @Test
    public void testModelFilePicksChannelAndLocal() throws Exception {
        AppRestart.install("alpha|google");
        // PUBLISH_LOCAL maps country codes to locals; the "gb1" marker file selects that local.
        AppRestart.setMetaData("PUBLISH_LOCAL", "US:us1,GB:gb1");
        testModelFile("google");
        testModelFile("gb1");
        // Both marker files are in place before ComLogger.init and the restart that reads them.
        ComLogger.init(app);
        AppRestart.restart();
        ChannelManager cm = ChannelManager.instance();
        assertEquals("google", cm.getAppChannel());
        // "google" is at index 1 in "alpha|google".
        assertEquals(1, cm.getAppChannelId());
        assertEquals("gb1", cm.getChannelLocal());
    }

    @Test
    public void unknownTestChannelIsIgnored() throws Exception {
        AppRestart.install("alpha|beta");
        // A marker naming a channel that is not in the list does not force it; the pick stays a
        // listed channel with a matching index.
        testModelFile("zeta");
        ComLogger.init(app);
        AppRestart.restart();
        String channel = ChannelManager.instance().getAppChannel();
        assertEquals(Arrays.asList("alpha", "beta").indexOf(channel), ChannelManager.instance().getAppChannelId());
    }

    @Test
    public void setAppChannelIdStaticOverridesIdAndIsKept() {
        ChannelManager.instance().getAppChannel();
        // The override replaces the chosen channel's id and survives a restart, so it is
        // persisted.
        userapp.UserAppHelper.setAppChannelIdStatic(3);
        assertEquals(3, ChannelManager.instance().getAppChannelId());
        AppRestart.restart();
        assertEquals(3, userapp.UserAppHelper.getAppChannelIdStatic());
    }

    @Test
    public void marketChecksFollowChannel() {
        AppRestart.install("samsung");
        ChannelManager cm = ChannelManager.instance();
        assertTrue(cm.isSamsungMarket());
        assertTrue(cm.isForeignChannel());
        assertTrue(cm.isNotFreeMarket());
        assertFalse(cm.isHuaWeiMarket());

        AppRestart.install("huawei");
        assertTrue(ChannelManager.instance().isHuaWeiMarket());
        assertTrue(ChannelManager.instance().isNotFreeMarket());
        assertFalse(ChannelManager.instance().isForeignChannel());

        // Without the market app installed, the given package name comes back unchanged; once the
        // package in heytapMarketPack is installed, that package is returned instead.
        assertEquals("com.x.market", MarketUtil.getValidMarketPackName("com.x.market"));
        shadowOf(app.getPackageManager()).installPackage(packageInfo(MarketUtil.heytapMarketPack));
        assertEquals(MarketUtil.heytapMarketPack, MarketUtil.getValidMarketPackName("com.x.market"));
        assertTrue(MarketUtil.isOppoMarket(MarketUtil.oppoMarketPack));
    }

    /**
     * Builds a PackageInfo with only the package name set on it and on its ApplicationInfo, which
     * is enough for the installPackage call above.
     */
    private static android.content.pm.PackageInfo packageInfo(String pkg) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        return info;
    }
}
