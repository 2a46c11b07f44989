/*
 * Returns the device's OpenGL ES version string. It is fetched once from the ActivityManager
 * device configuration and then cached in a static field for the rest of the process.
 */
package app.channel;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

public class GlesVersionUtil {
    private static String glesVersion = null;


    public static String getOpenGLESType(Activity act){
        if(glesVersion==null) {
            try {
                ComLogger.LogD("COM-GraphicUtil","act  = " + act.toString());
                ActivityManager am = (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);
                ConfigurationInfo info = am.getDeviceConfigurationInfo();

                glesVersion = info.getGlEsVersion();
                ComLogger.LogD("COM-GraphicUtil","当前获取到的 opengles 版本为 = " + glesVersion);
            }catch(Exception e){
                e.printStackTrace();
                // After any failure the literal text "null" is cached, so the lookup is not
                // retried and callers still get a non-null string.
                glesVersion = "null";
            }
        }
        return glesVersion;
    }
}
