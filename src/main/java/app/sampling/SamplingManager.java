/*
 * Decides once per init call whether this run is sampled, and records the result and start time in
 * public static fields. Log output and uploads go to the CmLogCallback given to init, and are
 * dropped while none is set.
 */
package app.sampling;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Random;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public class SamplingManager {

    public static boolean enabled;
    private static CmLogCallback logger;
    public static long sampleStartTime;
    public static boolean sampled;

    // The rate is rounded up. For example, "2.3" gives 3 and "0.5" gives 1. An empty or
    // unparseable string keeps defaultRate. Values beyond the int range are clamped to
    // Integer.MAX_VALUE by the cast.
    private static int parseSamplingRate(String samplingRate, int defaultRate) {
        int rate = defaultRate;
        if (!TextUtils.isEmpty(samplingRate)) {
            try {
                rate = (int) Math.ceil(Double.parseDouble(samplingRate));
            } catch (Exception exception) {
            }
        }
        return rate;
    }

    public static void init(boolean enable, String samplingRate, CmLogCallback cmLogger) {
        // The logger is stored before the first printLog so that the init message reaches it.
        enabled = enable;
        logger = cmLogger;
        printLog("初始化CMWorkManager, samplingRate:" + samplingRate);
        boolean sampling = shouldSample(samplingRate);
        if (sampling){
            sampleStartTime = System.currentTimeMillis();
            printLog("");
        }
        sampled = sampling;
    }

    // Picks this run for sampling with a probability of 1 / rate.
    private static boolean shouldSample(String samplingRate) {
        // Default 0 means a missing or bad rate is never sampled. "4" gives nextInt(4), which
        // returns 0 one time in four.
        int rate = parseSamplingRate(samplingRate, 0);
        return rate > 0 &&
                0 == new Random().nextInt(rate);
    }

    public static void printLog(String log) {
        // The field is read once into a local, so the null check and the call use the same
        // callback.
        CmLogCallback callback = logger;
        if (null != callback){
            callback.printLog("", log);
        }
    }

    public static void upload(HashMap<String, Object> map) {
        CmLogCallback callback = logger;
        if (callback != null){
            callback.upload(map);
        }

    }
}
