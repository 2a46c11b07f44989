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

    /** New process: state cleared, then the channel and install records that UserAppHelper.init runs. */
    public static void restart() {
        clearProcessState();
        ChannelManager.instance().init(RuntimeEnvironment.getApplication());
        InstallState.startRecord(RuntimeEnvironment.getApplication());
    }

    /** First start after install: earlier tests' process state and launch records are gone. */
    public static void freshInstall() {
        RuntimeEnvironment.getApplication().getSharedPreferences("AppLaunchPref", 0).edit().clear().commit();
        restart();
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
