package app.channel;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import userapp.UserAppHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchRecordsTest {
    private static final long DAY = 86400L * 1000L;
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
    public void secondLaunchCountsTwoAndKeepsFirstPlayTime() {
        // the game engine records its first play time in its own preferences
        int firstPlay = (int) ((System.currentTimeMillis() - 2 * DAY - 60000) / 1000);
        app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit()
                .putInt("user_firstPlayTime", firstPlay).putString("user_installVersion", "2.901").commit();

        // first start of the install, with the engine's record in place
        AppRestart.freshInstall();
        assertEquals(1, LaunchTracker.getInstance().getUserLauncherCount());
        assertTrue(LaunchTracker.getInstance().isFirstLuncherEveryDay());
        assertTrue(LaunchTracker.getInstance().isFirstLuncherInLife());
        long firstLaunchTime = PackageUtil.getInstance().getFirstLaunchTime(app);
        assertTrue(firstLaunchTime > 0);

        AppRestart.restart();
        assertTrue(LaunchTracker.getInstance().getAppLastLaunchTime() > 0);
        assertEquals(2, LaunchTracker.getInstance().getUserLauncherCount());
        // launches after an update only: this is the installed version
        assertEquals(0, LaunchTracker.getInstance().getUpdateUserLauncherCount());
        assertFalse(LaunchTracker.getInstance().isFirstLuncherEveryDay());
        assertFalse(LaunchTracker.getInstance().isFirstLuncherInLife());
        assertEquals(firstLaunchTime, PackageUtil.getInstance().getFirstLaunchTime(app));
        assertEquals(firstPlay, LaunchTracker.getFirstPlayTime(app));
        assertEquals(3, LaunchTracker.getInstance().getLauncherDays(app));
        assertEquals("2.901", PackageUtil.getInstance().getInstallVersion(app));
    }

    @Test
    public void gamePrefsFallBackToMmkv() {
        MMKV kv = MMKV.mmkvWithID("app_cm_mapid");
        kv.encode("Cocos2dxPrefsFile$_user_firstPlayTime", 1000);
        kv.encode("Cocos2dxPrefsFile$_user_playTimes", 7);
        kv.encode("Cocos2dxPrefsFile$_user_installVersion", "2.800");
        kv.encode("Cocos2dxPrefsFile$_sound_on", true);

        assertEquals(7, LaunchTracker.getPlayTimes(app));
        assertEquals(1000, LaunchTracker.getFirstPlayTime(app));
        assertEquals("2.800", PackageUtil.getInstance().getInstallVersion(app));
        assertFalse(PackageUtil.getInstance().isInstallVersion(app));
        LaunchTracker.getInstance().addeUserLauncher(app);
        // the start's launch and this one, both after the update from 2.800
        assertEquals(2, LaunchTracker.getInstance().getUpdateUserLauncherCount());
        assertTrue(GamePrefs.getInstance(app).getBooleanValue("sound_on", false));

        // values the app writes itself win over the migrated store
        GamePrefs.getInstance(app).setIntValue("user_playTimes", 9);
        assertEquals(9, LaunchTracker.getPlayTimes(app));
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
        assertEquals(1234L, PackageUtil.getInstance().getFirstInstallTime(app));
        assertEquals(5678L, PackageUtil.getInstance().getCurrentInstallTime(app));
        assertTrue(PackageUtil.getInstance().checkInstallPkg(app, app.getPackageName()));
        assertFalse(PackageUtil.getInstance().checkInstallPkg(app, "no.such.pkg"));
    }

    @Test
    public void appSettingsReadManifestAndPrjBuild() {
        assertEquals("5f8d2a1b3c4e5f6a7b8c9d0e", UserAppHelper.getUmengAppKey());
        assertFalse(AppSettings.getCompanyName().isEmpty());
        UserAppHelper.setSharePrefParamValue("APPSFLY_ID", "af-1");
        assertEquals("af-1", UserAppHelper.getAppsflyerId());
    }
}
