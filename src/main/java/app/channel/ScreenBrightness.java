/*
 * Reads and sets the current window's brightness as a percentage. Reading prefers the window's own
 * value and falls back to the system setting scaled by the device maximum. It reports 50 when
 * neither gives a positive value. Setting clamps to 1–100 and writes a window override, leaving
 * the system setting unchanged.
 */
package app.channel;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.provider.Settings;
import android.view.WindowManager;

public class ScreenBrightness {

    /** 取系统max亮度的值 */
    private static int systemMaxBrightness() {
        // Looks up the framework's maximum brightness integer by name; 255 is used when the
        // resource is absent or the lookup throws.
        try {
            Resources system = Resources.getSystem();
            int resId = system.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
            if (resId != 0) {
                int max = system.getInteger(resId);
                return max;
            }
        } catch (Exception ignore) {
        }
        return 255;
    }

    public static int getScreenBrightness(Activity activity) {
        float currentBrightness = activity.getWindow().getAttributes().screenBrightness;
        // -1 is the window value for following the system brightness.
        if (currentBrightness == -1) {
            try {
                ContentResolver contentResolver = activity.getContentResolver();
                int systemBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
                int max = systemMaxBrightness();// XXX: screen_brightness的最大值有可能不是255
                // A setting above the maximum is ignored. For example, 128 of 255 gives about
                // 0.502, reported as 50.
                if (systemBrightness <= max) {
                    currentBrightness = 1.f * systemBrightness / max;
                }
            } catch (Exception ignore) {
            }
        }

        if (currentBrightness == -1 || currentBrightness <= 0) {
            currentBrightness = 0.5f;
        }

        // Truncates, so 0.999 reports 99.
        return (int) (currentBrightness * 100);
    }

    /**
     * 修改当前窗口亮度
     * @param brightness 取值[0.01f,1.0f]
     */
    private static void applyBrightness(Activity activity, float brightness) {
        ComLogger.LogD("COMBrightnessUtil", "changeBrightness:" + brightness);
        // Clamped here as well, so the window never gets a value outside 0.01–1.0.
        if (brightness < 0.01f) {
            brightness = 0.01f;
        }

        if (brightness > 1.0f) {
            brightness = 1.0f;
        }

        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.screenBrightness = brightness;
        activity.getWindow().setAttributes(attributes);
    }

    /**
     * 修改当前窗口亮度
     * @param brightness 取值[0,100]
     */
    public static void setScreenBrightness(Activity activity, int brightness) {
        // For example, 0 becomes 1 (0.01 on the window) and 150 becomes 100 (1.0).
        if (brightness < 1) {
            brightness = 1;
        }

        if (brightness > 100) {
            brightness = 100;
        }

        float value = brightness / 100.0f;
        applyBrightness(activity, value);
    }
}
