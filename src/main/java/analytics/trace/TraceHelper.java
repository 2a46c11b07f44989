/*
 * Gates performance timing behind an online config flag that is read once during static
 * initialization. startTrace and stopTrace pass a key to the PerformanceTracker singleton only
 * while that flag is on. The public key fields are decoded once, when the class loads.
 */
package analytics.trace;

import com.common.common.CommonEventReporter;

import app.channel.ObjectConverter;
import app.channel.PerformanceTracker;
import crypto.ByteCipher;

/**
 * 项目中需要打点的地方
 */
public class TraceHelper {
    public static String traceKeyOne = ByteCipher.decrypt(new byte[]{}, new byte[]{});
    public static String traceKeyTwo = ByteCipher.decrypt(new byte[]{}, new byte[]{});
    public static String traceKeyThree = ByteCipher.decrypt(new byte[]{}, new byte[]{});
    public static String traceKeyFour = ByteCipher.decrypt(new byte[]{}, new byte[]{});
    public static String traceKeyFive = ByteCipher.decrypt(new byte[]{}, new byte[]{});
    public static String traceKeySix = ByteCipher.decrypt(new byte[]{}, new byte[]{});
    public static String traceKeySeven = ByteCipher.decrypt(new byte[]{}, new byte[]{});
    public static String traceKeyEight = ByteCipher.decrypt(new byte[]{}, new byte[]{});
    public static String traceKeyNine = ByteCipher.decrypt(new byte[]{}, new byte[]{});
    public static String traceKeyTen = ByteCipher.decrypt(new byte[]{}, new byte[]{});
    public static String configTraceKey = ByteCipher.decrypt(new byte[]{}, new byte[]{});

    /**
     * Static initializers run in textual order, so this key is decoded before traceEnabled reads
     * it.
     */
    private static String traceConfigKey = ByteCipher.decrypt(new byte[]{}, new byte[]{});
    /**
     * Evaluated once, so a config change after class load does not toggle tracing; the default 0
     * passed to ObjectToIntDef leaves tracing off.
     */
    private static boolean traceEnabled = ObjectConverter.ObjectToIntDef(CommonEventReporter.getOnlineConfigParams(traceConfigKey), 0) != 0;

    public static void startTrace(String key) {
        if (traceEnabled) {
            PerformanceTracker.getInstance().startTrackTime(key);
        }
    }

    public static void stopTrace(String key) {
        if (traceEnabled) {
            PerformanceTracker.getInstance().stopTrackTime(key);
        }
    }
}
