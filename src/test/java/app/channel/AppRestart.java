package app.channel;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.prefs.MmkvHelper;
import install.InstallState;

import static org.robolectric.Shadows.shadowOf;

/** Drops the per-process state of the channel and launch classes, as a new process would start without it. */
public final class AppRestart {
    private AppRestart() {
    }

    public static void clearProcessState() {
        clear(ChannelManager.class, "instance");
        clear(LaunchTracker.class, "instance");
        clear(PackageUtil.class, "instance");
        clear(PackageUtil.class, "firstLaunch");
        clear(PackageUtil.class, "firstLaunchTime");
        clear(GamePrefs.class, "instance");
        clear(MmkvHelper.class, "mmkv");
    }

    /** New process: state cleared, then the channel, install and launch records that the app's start runs. */
    public static void restart() {
        clearProcessState();
        ChannelManager.instance().init(RuntimeEnvironment.getApplication());
        InstallState.startRecord(RuntimeEnvironment.getApplication());
        LaunchTracker.getInstance().addeUserLauncher(RuntimeEnvironment.getApplication());
    }

    /** First start after install: no first-launch record yet (earlier tests' process state is dropped). */
    public static void freshInstall() {
        RuntimeEnvironment.getApplication().getSharedPreferences("AppLaunchPref", 0).edit().clear().commit();
        android.content.SharedPreferences game = RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", 0);
        for (String key : game.getAll().keySet()) {
            if (key.startsWith("UpdateUserLauncherCount_")) {
                game.edit().remove(key).commit();
            }
        }
        restart();
    }

    /** The start's online-config request picks the channel on its own thread; let that first pick land (<= 5 s). */
    public static void awaitStartChannelPick() throws InterruptedException {
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", 0);
        for (int i = 0; i < 100 && !prefs.contains("UMENG_CHANNEL"); i++) {
            Thread.sleep(50);
        }
    }

    /** First start of an install whose manifest has this UMENG_CHANNEL (null: none); no channel chosen yet. */
    public static void install(String umengChannel) {
        setMetaData("UMENG_CHANNEL", umengChannel);
        clearProcessState();
        RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", 0).edit()
                .remove("UMENG_CHANNEL").remove("UMENG_CHANNEL_ID").remove("UMENG_CHANNEL_AD_ID").remove("APPLocal")
                .commit();
        freshInstall();
    }

    public static void setMetaData(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (value == null) {
            info.applicationInfo.metaData.remove(key);
        } else {
            info.applicationInfo.metaData.putString(key, value);
        }
    }

    private static void clear(Class<?> cls, String name) {
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
