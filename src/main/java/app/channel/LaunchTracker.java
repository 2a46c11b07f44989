/*
 * Counts app launches and install age, keeping the counters in shared preferences. A lazily
 * created singleton loads the launch count for the current version name and records the last
 * launch time when it is built. addeUserLauncher then bumps the per-version and per-day counters.
 * getLauncherDays derives the day number from the stored first-play time and caches it in
 * firstPlayMillis, which getPlainLaunchDay24h reads, so it should run first. The plain launch day
 * methods keep a high-water day and a count of higher days in memory once loaded, persisting each
 * change.
 */
package app.channel;

import android.content.Context;
import android.content.res.AssetManager;

import com.common.common.AppType;
import com.common.common.CommonEventReporter;
import com.common.common.utils.SharedPreferencesUtil;

import java.io.InputStream;
import java.util.Locale;
import java.util.TimeZone;

import crypto.ByteCipher;
import userapp.UserAppHelper;

/**
 * 启动天数统计
 */
public class LaunchTracker {
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built tracker.
     */
    private static volatile LaunchTracker instance;

    //用户启动次数
    private int userLauncherCount = 0;
    private int todayLauncherCount = 0;
    /**
     * Set when the day counter is found at zero and never reset, so it stays true for the life of
     * this instance.
     */
    private boolean firstLaunchEveryDay = false;
    /**
     * Epoch millis of the first play, filled by getLauncherDays; zero until then or when no
     * first-play time is stored.
     */
    private long firstPlayMillis;

    private static final String USER_FIRST_PLAYTIME = "user_firstPlayTime";
    private static final String USER_PLAY_TIMES = "user_playTimes";

    /**
     * Holds the value stored before this launch overwrote it, that is, the previous launch time.
     */
    private long appLastLaunchTime = 0;

    /**
     * These stay null until first read from preferences; null means not yet loaded, not zero.
     */
    private Integer plainLaunchDayCount;
    private Integer plainLaunchDay24hCount;
    private Integer maxPlainLaunchDay;
    private Integer maxPlainLaunchDay24h;
    /**
     * Only ever turned off, and only in memory; it is not persisted.
     */
    private boolean plainLaunchDayEnabled = true;

    public static LaunchTracker getInstance() {
        if (instance == null) {
            synchronized (LaunchTracker.class) {
                if (instance == null) {
                    instance = new LaunchTracker();
                }
            }
        }
        return instance;
    }

    private LaunchTracker() {
        // Reads the count saved under the current version name, so a new version starts from 0.
        userLauncherCount = UserAppHelper.getSharePrefParamIntValue("UpdateUserLauncherCount_" + UserAppHelper.getVersionName(UserAppHelper
                .curApp()), 0);
        saveAppLastLaunchTime();
    }

    /**
     * For the game app type, a zero count is reported as 1 without being stored. Otherwise a zero
     * count is copied from GamePrefs when the oldVersion.txt asset exists, and if it is still
     * zero, 1 is saved.
     */
    public static int getPlayTimes(Context context) {
        if (context == null) {
            return 0;
        }
        if (AppType.C_GAME_APP.equals(UserAppHelper.getAppType())) {
            int times = GamePrefs.getInstance(context).getIntValue(USER_PLAY_TIMES, 0);
            if (times == 0) {
                times = 1;
            }
            return times;
        } else {
            int times = UserAppHelper.getSharePrefParamIntValue(USER_PLAY_TIMES, 0);
            //兼容历史升级用户
            if (times == 0 && assetExists("oldVersion.txt")) {
                times = GamePrefs.getInstance(context).getIntValue(USER_PLAY_TIMES, 0);
                UserAppHelper.setSharePrefParamIntValue(USER_PLAY_TIMES, times);
            }
            if (times == 0) {
                times = 1;
                UserAppHelper.setSharePrefParamIntValue(USER_PLAY_TIMES, times);
            }
            return times;
        }
    }

    /**
     * Returns seconds since the epoch as an int. The game app type returns the current time
     * without storing it, while other types migrate or persist it, so later calls return the same
     * instant.
     */
    public static int getFirstPlayTime(Context context) {
        if (context == null) {
            return 0;
        }
        if (AppType.C_GAME_APP.equals(UserAppHelper.getAppType())) {
            int time = GamePrefs.getInstance(context).getIntValue(USER_FIRST_PLAYTIME, 0);
            if (time == 0) {
                time = (int) (System.currentTimeMillis() / 1000l);
            }
            return time;
        } else {
            long time = UserAppHelper.getSharePrefParamIntValue(USER_FIRST_PLAYTIME, 0);
            //兼容历史升级用户
            if (time == 0 && assetExists("oldVersion.txt")) {
                time = GamePrefs.getInstance(context).getIntValue(USER_FIRST_PLAYTIME, 0);
                UserAppHelper.setSharePrefParamIntValue(USER_FIRST_PLAYTIME, (int) time);
            }
            if (time == 0) {
                time = System.currentTimeMillis() / 1000l;
                UserAppHelper.setSharePrefParamIntValue(USER_FIRST_PLAYTIME, (int) time);
            }
            return (int) time;
        }
    }

    /**
     * Probes the asset by opening and closing it through the application's assets. Any exception,
     * including a missing file, logs the name and returns false.
     */
    private static boolean assetExists(String fileName) {
        AssetManager assetManager = UserAppHelper.curApp().getAssets();
        try {
            InputStream inputStream = assetManager.open(fileName);
            inputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ComLogger.LogD("COM-AppLuncherDay", fileName + "");
            return false;
        }
    }

    /**
     * 统计当前活动当前是启动几天（首次安装日期与当前日期之间差相差的天数）
     *
     * @param context
     * @return
     */
    public int getLauncherDays(Context context) {

        if (context == null) {
            context = UserAppHelper.curApp();
        }
        if (context == null) {
            return 0;
        }

        int days = 0;
        if (AppType.C_GAME_APP.equals(UserAppHelper.getAppType())) {
            int firstPlayTime = GamePrefs.getInstance(context).getIntValue(USER_FIRST_PLAYTIME, 0);
            // The long literal makes the multiplication run in long, so seconds-to-millis cannot
            // overflow int.
            firstPlayMillis = firstPlayTime * 1000l;

        } else {
            long firstPlayTime = UserAppHelper.getSharePrefParamIntValue(USER_FIRST_PLAYTIME, 0);
            //兼容历史升级用户
            if (firstPlayTime == 0 && assetExists("oldVersion.txt")) {
                firstPlayTime = GamePrefs.getInstance(context).getIntValue(USER_FIRST_PLAYTIME, 0);
                UserAppHelper.setSharePrefParamIntValue(USER_FIRST_PLAYTIME, (int) firstPlayTime);
            }
            if (firstPlayTime == 0) {
                firstPlayTime = System.currentTimeMillis() / 1000l;
                UserAppHelper.setSharePrefParamIntValue(USER_FIRST_PLAYTIME, (int) firstPlayTime);
            }
            firstPlayMillis = firstPlayTime * 1000l;
        }

        final long startT = firstPlayMillis;
        final long curT = System.currentTimeMillis();
        // The time zone only formats the log strings; it plays no part in the day count.
        TimeZone timeZoneGmt8 = TimeZone.getTimeZone("Asia/Shanghai");

        // Zero is reachable only in the game branch when nothing is stored, and it counts as day
        // 1.
        if (startT == 0) {

            String curTime = AdzConfig.date2TimeStamp(curT, "yyyy-MM-dd HH:mm:ss", timeZoneGmt8);//初始化时间
            UserAppHelper.LogD("COM-AppLuncherDay", String.format(Locale.ENGLISH, "首次运行，记录时间:%s", curTime));
            days = 1;

        } else if (startT > 0) {
            // Adding one makes the day of first play day 1; a negative start time skips both
            // branches and returns 0.
            days = AdzConfig.getIntervalDay(startT, curT);
            days += 1;

            String startTime = AdzConfig.date2TimeStamp(startT, "yyyy-MM-dd HH:mm:ss", timeZoneGmt8);
            String curTime = AdzConfig.date2TimeStamp(curT, "yyyy-MM-dd HH:mm:ss", timeZoneGmt8);

            UserAppHelper.LogD("COM-AppLuncherDay", String.format(Locale.ENGLISH, "获取启动日期，首次运行时间:%s, 当前时间:%s", startTime, curTime));
        }
        return days;
    }

    /**
     * Counts launches under a key built from the launcher day number, so each day number has its
     * own counter. For example, on day 3 the first call reads 0, sets firstLaunchEveryDay and
     * stores 1.
     */
    private void updateTodayLauncher(Context context) {
        String curDay = CommonEventReporter.getLauncherDays(context) + "";
        String key = "UpdateUserLauncherCount_" + curDay;
        todayLauncherCount = UserAppHelper.getSharePrefParamIntValue(key, 0);
        if (todayLauncherCount == 0) {
            firstLaunchEveryDay = true;
        }
        todayLauncherCount = todayLauncherCount + 1;
        UserAppHelper.setSharePrefParamIntValue(key, todayLauncherCount);
    }

    //新增启动
    public void addeUserLauncher(Context context) {
        // Re-reads the stored count instead of trusting the field, and updates the day counter
        // only after the version counter is saved.
        String ver = UserAppHelper.getVersionName(context);
        final String key = "UpdateUserLauncherCount_" + ver;
        int count = UserAppHelper.getSharePrefParamIntValue(key, 0);
        userLauncherCount = count + 1;
        UserAppHelper.setSharePrefParamIntValue(key, userLauncherCount);
        updateTodayLauncher(context);

        UserAppHelper.LogD("COM-AppLuncherDay", ver + "" + userLauncherCount + "" + todayLauncherCount + "");
    }

    //更新版本后的第几次使用
    public int getUpdateUserLauncherCount() {
        //是否是以前安装的新启动
        boolean isNewUse = !CommonEventReporter.isInstallVersion(UserAppHelper.curApp());
        // Returns 0 when CommonEventReporter.isInstallVersion reports true; otherwise returns the
        // count for the current version.
        if (!isNewUse)
            return 0;

        return userLauncherCount;
    }

    public int getUserLauncherCount() {
        return userLauncherCount;
    }

    //是否第一次启动
    public boolean isFirstLuncherInLife() {
        // True only when both PackageUtil checks hold for the application.
        boolean installVersion = PackageUtil.getInstance().isInstallVersion(UserAppHelper.curApp());
        boolean firstLaunch = PackageUtil.getInstance().isFirstLaunch(UserAppHelper.curApp());
        return installVersion && firstLaunch;
    }

    //是否为当天第一次启动
    public boolean isFirstLuncherEveryDay() {
        // Meaningful only after addeUserLauncher has run in this process; before that it is false.
        return firstLaunchEveryDay;
    }

    /**
     * The field keeps the previously stored time, and the stored value only moves forward. With
     * 1000 stored and a clock reading 900, nothing is written and the field stays 1000.
     */
    public void saveAppLastLaunchTime() {
        appLastLaunchTime = SharedPreferencesUtil.getInstance().getLong("AppLastLaunchTime", 0);
        long curTime = System.currentTimeMillis();
        if (curTime > this.appLastLaunchTime) {
            SharedPreferencesUtil.getInstance().setLong("AppLastLaunchTime", curTime);
        }
        ComLogger.LogD("COM-AppLuncherDay", "appLastLaunchTime.>" + appLastLaunchTime + "<..curTime..>" + curTime);
    }

    public long getAppLastLaunchTime() {
        return appLastLaunchTime;
    }


    /**
     * 根据天数启动是否生效
     *
     * @param days
     * @return
     */
    public boolean isPlainLaunchDayEnable(int days) {
        if (!plainLaunchDayEnabled) {
            return plainLaunchDayEnabled;
        }

        if (maxPlainLaunchDay == null) {

            // A value of -1 means no day has been stored yet.
            int day = SharedPreferencesUtil.getInstance().getInt(ByteCipher.decrypt(new byte[]{}, new byte[]{}), -1);

            if (day == -1) {
                // With nothing stored, a day other than 1 disables the feature. On day 1 that day
                // is stored and becomes the high-water mark.
                if (days != 1) { //如果第一次启动不为1，则可能非首次安装
                    plainLaunchDayEnabled = false;
                    return plainLaunchDayEnabled;
                }

                SharedPreferencesUtil.getInstance().setInt(ByteCipher.decrypt(new byte[]{}, new byte[]{}), days);
                day = days;
            }

            maxPlainLaunchDay = day;
        }

        return plainLaunchDayEnabled;
    }

    public int getPlainLaunchDays(int days) {
        if (!isPlainLaunchDayEnable(days)) {
            return 0;
        }

        // When nothing is saved yet, the count starts at 1 and is stored.
        if (plainLaunchDayCount == null) {
            int day = SharedPreferencesUtil.getInstance().getInt(ByteCipher.decrypt(new byte[]{}, new byte[]{}), -1);
            if (day == -1) {
                SharedPreferencesUtil.getInstance().setInt(ByteCipher.decrypt(new byte[]{}, new byte[]{}), 1);
                day = 1;
            }

            plainLaunchDayCount = day;
        }

        // maxPlainLaunchDay is non-null here because isPlainLaunchDayEnable loaded it before
        // returning true. A higher day raises the mark and adds exactly one to the count, whatever
        // the gap: mark 3, count 2 and days 7 give mark 7, count 3.
        if (days > maxPlainLaunchDay) {

            maxPlainLaunchDay = days;

            SharedPreferencesUtil.getInstance().setInt(ByteCipher.decrypt(new byte[]{}, new byte[]{}), maxPlainLaunchDay);

            plainLaunchDayCount = plainLaunchDayCount + 1;

            SharedPreferencesUtil.getInstance().setInt(ByteCipher.decrypt(new byte[]{}, new byte[]{}), plainLaunchDayCount);

        }

        return plainLaunchDayCount;
    }

    /**
     * Works like getPlainLaunchDays but measures days as whole 24-hour periods since
     * firstPlayMillis; the days argument only feeds the enable check.
     */
    public int getPlainLaunchDay24h(int days) {
        if (!isPlainLaunchDayEnable(days)) {
            return 0;
        }

        int mday = 0;
        if (firstPlayMillis != 0) {
            // For example, 50 hours since first play is 2 full periods, plus one gives day 3. A
            // zero firstPlayMillis leaves mday at 0.
            mday = (int) ((System.currentTimeMillis() - firstPlayMillis) / (86400 * 1000));
            mday++;
        }

        // A clock behind the first play can make mday 0 or negative, so it is raised to day 1.
        if (mday <= 0) {
            mday = 1;
        }

        // The first load stores the current day as the starting mark, so the count only grows on a
        // later, higher day.
        if (maxPlainLaunchDay24h == null) {

            int day = SharedPreferencesUtil.getInstance().getInt(ByteCipher.decrypt(new byte[]{}, new byte[]{}), -1);

            if (day == -1) {

                SharedPreferencesUtil.getInstance().setInt(ByteCipher.decrypt(new byte[]{}, new byte[]{}), mday);

                day = mday;
            }

            maxPlainLaunchDay24h = day;
        }

        if (plainLaunchDay24hCount == null) {
            int day = SharedPreferencesUtil.getInstance().getInt(ByteCipher.decrypt(new byte[]{}, new byte[]{}), -1);

            if (day == -1) {
                day = 1;
                SharedPreferencesUtil.getInstance().setInt(ByteCipher.decrypt(new byte[]{}, new byte[]{}), day);
            }

            plainLaunchDay24hCount = day;
        }

        // Same rule as getPlainLaunchDays: each higher day becomes the new mark and adds one to
        // the count.
        if (mday > maxPlainLaunchDay24h) {
            maxPlainLaunchDay24h = mday;

            SharedPreferencesUtil.getInstance().setInt(ByteCipher.decrypt(new byte[]{}, new byte[]{}), maxPlainLaunchDay24h);


            plainLaunchDay24hCount = plainLaunchDay24hCount + 1;

            SharedPreferencesUtil.getInstance().setInt(ByteCipher.decrypt(new byte[]{}, new byte[]{}), plainLaunchDay24hCount);
        }

        return plainLaunchDay24hCount;
    }
}
