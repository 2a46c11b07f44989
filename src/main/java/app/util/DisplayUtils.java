/*
 * Provides progress and time-formatting helpers for display, and switches a view's system UI
 * between visible bars and full-screen modes, picking flags by the SDK level cached at class load.
 */
package app.util;

import android.os.Build;
import android.view.View;

/**
 * 游戏显示相关
 * 设置全面屏显示
 */
public class DisplayUtils {
    private static final int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * Example: done 250 and total 1000 give 25. A total of 0 or less returns 0, and the result is
     * clamped to 0..100, so done beyond total still yields 100.
     */
    public static int calculatePercent(long done, long total) {
        int percent = total > 0 ? (int) (100.0 * (((double) done) / total)) : 0;
        percent = Math.max(0, percent);
        percent = Math.min(100, percent);
        return percent;
    }

    /**
     * total is in milliseconds. Minutes are never folded into hours, so 3,725,000 ms gives 62
     * minutes and 5 seconds, formatted as 62:05. Negative input formats as 00:00.
     */
    public static String formatDuration(long total) {
        StringBuilder builder = new StringBuilder();
        long minutes = total / 60000L;
        long seconds = total % 3600000L % 60000L / 1000L;
        if (minutes >= 10) {
            builder.append(minutes);
        } else if (minutes > 0) {
            builder.append(0).append(minutes);
        } else {
            builder.append(0).append(0);
        }

        builder.append(":");

        if (seconds >= 10) {
            builder.append(seconds);
        } else if (seconds > 0) {
            builder.append(0).append(seconds);
        } else {
            builder.append(0).append(0);
        }

        return builder.toString();
    }


    /**
     * A null view is ignored. On KitKat and above, the immersive flags hide both bars while the
     * layout flags keep content laid out as if they were hidden. Older versions fall back to
     * full-screen with low profile, then to low profile only.
     */
    public static void setImmersiveMode(View v, boolean isShowBar) {
        if (v == null) {
            return;
        }
        if (isShowBar) {
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                v.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                );
            } else if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                v.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                );
            } else {
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        }
    }
}
