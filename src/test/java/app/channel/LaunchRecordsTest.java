/*
 * Checks launch bookkeeping across simulated process restarts: launch counts, first-launch flags,
 * first play time, play times, launch days, install and update times from package info, and game
 * prefs that fall back to an MMKV store. Each test begins as a fresh install through AppRestart
 * and clears static state afterwards.
 */
package app.channel;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.SystemClock;

import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import fashion.dress.up.game.stylist.designer.GameAct;
import userapp.UserAppHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchRecordsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppRestart.freshInstall();
    }

    @After
    public void tearDown() {
        AppRestart.clearProcessState();
    }

    @Test
    @Config(instrumentedPackages = {"app.channel", "fashion.dress.up.game.stylist.designer"})
    public void launchDaysCountFromTheGamesFirstPlay() {
        // the classes of these packages read Robolectric's clock: start it at today
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // first start of the install: the game screen records its first play
        Robolectric.buildActivity(GameAct.class).setup();
        // Recorded when the GameAct setup runs the first play.
        int firstPlay = LaunchTracker.getFirstPlayTime(app);
        assertEquals(1, LaunchTracker.getInstance().getUserLauncherCount());
        assertTrue(LaunchTracker.getInstance().isFirstLuncherInLife());
        long firstLaunchTime = PackageUtil.getInstance().getFirstLaunchTime(app);
        assertTrue(firstLaunchTime > 0);

        // two days later, after an update to 2.902
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        // Raising the version name makes the next start count as the first start after an update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.902";
        AppRestart.restart();
        Robolectric.buildActivity(GameAct.class).setup();
        assertEquals(1, LaunchTracker.getInstance().getUserLauncherCount());
        // The update launch count restarts at 1 because the version changed.
        assertEquals(1, LaunchTracker.getInstance().getUpdateUserLauncherCount());
        assertTrue(LaunchTracker.getInstance().isFirstLuncherEveryDay());
        assertFalse(LaunchTracker.getInstance().isFirstLuncherInLife());
        assertEquals(firstLaunchTime, PackageUtil.getInstance().getFirstLaunchTime(app));
        // The first play time is kept from the first start and is not overwritten by later plays.
        assertEquals(firstPlay, LaunchTracker.getFirstPlayTime(app));
        assertEquals(2, LaunchTracker.getPlayTimes(app));
        // Launch days count both ends: from the first day to two days later is 3 days.
        assertEquals(3, LaunchTracker.getInstance().getLauncherDays(app));
        // The install version stays at the version first installed, not the updated one.
        assertEquals("2.901", PackageUtil.getInstance().getInstallVersion(app));
    }

    @Test
    public void gamePrefsFallBackToMmkv() {
        MMKV kv = MMKV.mmkvWithID("app_cm_mapid");
        // Keys in the MMKV store take the form "<prefs file>$_<key>"; GamePrefs is expected to
        // read them when its own prefs lack the key.
        kv.encode("Cocos2dxPrefsFile$_sound_on", true);
        kv.encode("Cocos2dxPrefsFile$_level", 7);
        assertTrue(GamePrefs.getInstance(app).getBooleanValue("sound_on", false));
        assertEquals(7, GamePrefs.getInstance(app).getIntValue("level", 0));

        // values the app writes itself win over the migrated store
        GamePrefs.getInstance(app).setIntValue("level", 9);
        assertEquals(9, GamePrefs.getInstance(app).getIntValue("level", 0));
    }

    @Test
    public void freshInstallStartsOnDayOneWithManifestVersion() {
        assertEquals(1, LaunchTracker.getPlayTimes(app));
        assertEquals(1, LaunchTracker.getInstance().getLauncherDays(app));
        assertEquals(UserAppHelper.getVersionName(app), PackageUtil.getInstance().getInstallVersion(app));
        assertTrue(PackageUtil.getInstance().isInstallVersion(app));

        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.firstInstallTime = 1234L;
        info.lastUpdateTime = 5678L;
        // The times are changed after the fresh install and still read back, so they are taken
        // from package info at call time.
        assertEquals(1234L, PackageUtil.getInstance().getFirstInstallTime(app));
        assertEquals(5678L, PackageUtil.getInstance().getCurrentInstallTime(app));
        assertTrue(PackageUtil.getInstance().checkInstallPkg(app, app.getPackageName()));
        // A package that is not installed gives false.
        assertFalse(PackageUtil.getInstance().checkInstallPkg(app, "no.such.pkg"));
    }

    @Test
    public void appSettingsReadManifestAndPrjBuild() {
        assertEquals("5fa7a23eb008f4a24666d704", UserAppHelper.getUmengAppKey());
        assertFalse(AppSettings.getCompanyName().isEmpty());
        // The id is read back from the shared pref param named "APPSFLY_ID".
        UserAppHelper.setSharePrefParamValue("APPSFLY_ID", "af-1");
        assertEquals("af-1", UserAppHelper.getAppsflyerId());
    }
}
