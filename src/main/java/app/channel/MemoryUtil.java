/*
 * Logs and reports memory figures for the app process and for the device. The JVM heap getters
 * read Runtime values in bytes and log them through getFormatSize. sysLowMemory reads system
 * memory from ActivityManager and then logs this process's PSS and dirty-page breakdown, whose
 * fields are in kilobytes and go through getFormatSizeM. Every figure is written to ComLogger
 * under the tag MemoryUtil.
 */
package app.channel;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.math.BigDecimal;

public class MemoryUtil {
    private static void logProcessMemory(ActivityManager activityManager) {
        int myPid = android.os.Process.myPid();
        // Only this process's id is queried, so at most one MemoryInfo entry is expected.
        int[] pids = new int[1];
        pids[0] = myPid;
        Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(pids);

        // Guards against an empty result before element 0 is read.
        if (memoryInfo.length > 0) {
            /**
             * getTotalPss()这个是获取当前app进程的 总内存使用量。
             * 单位：kb
             */
            double total_pss = memoryInfo[0].getTotalPss();
            log("-PSS memoryInfo,totalPss: " + getFormatSizeM(total_pss));

            /**
             * 以下字段，是dalvik使用的内存
             */
            int dalvikPss = memoryInfo[0].dalvikPss;
            int dalvikPrivateDirty =  memoryInfo[0].dalvikPrivateDirty;
            int dalvikSharedDirty =  memoryInfo[0].dalvikSharedDirty;
            log(" dalvikPss: " + getFormatSizeM(dalvikPss));
            log(" privateDirty: " + getFormatSizeM(dalvikPrivateDirty));
            log(" sharedDirty: " + getFormatSizeM(dalvikSharedDirty));
            log("\n");
            /**
             * nativePss 是使用了native heap，换而言之，这里面可能包含一些c C++代码 使用内存。
             */
            int nativePss = memoryInfo[0].nativePss;
            int nativePrivateDirty =  memoryInfo[0].nativePrivateDirty;
            int nativeSharedDirty =  memoryInfo[0].nativeSharedDirty;
            log(" nativePss: " + getFormatSizeM(nativePss));
            log(" privateDirty: " + getFormatSizeM(nativePrivateDirty));
            log(" sharedDirty: " + getFormatSizeM(nativeSharedDirty));

            int otherPss= memoryInfo[0].otherPss;
            int otherPrivateDirty =  memoryInfo[0].otherPrivateDirty;
            int otherSharedDirty =  memoryInfo[0].otherSharedDirty;
            log(" otherPss: " + getFormatSizeM(otherPss));
            log(" privateDirty: " + getFormatSizeM(otherPrivateDirty));
            log(" sharedDirty: " + getFormatSizeM(otherSharedDirty));
        }
    }

    /**
     * 格式化文件大小.
     * <p>
     */
    public static String getFormatSize(double size) {
        // Divides by 1024 step by step and returns the value in the largest unit that stays under
        // 1024, rounded half-up to two decimals with no unit suffix. Only values below 1024 keep
        // the raw number plus "Byte". For example, 1536 gives kiloByte 1.5 and returns "1.50",
        // while 5242880 gives megaByte 5.0 and returns "5.00".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            String result = size + "Byte";
            return result;
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString makes the BigDecimal start from the printed decimal form of the
            // double rather than its exact binary value.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            String result = result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "";
            return result;
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            String result = result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "";
            return result;
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            String result = result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "";
            return result;
        }
        // From 1024 gigabytes upward the value stays in terabytes, because there is no further
        // unit step.
        BigDecimal result4 = new BigDecimal(teraBytes);
        String result = result4
                .setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "";
        return result;
    }

    /**
     * 获取当前 App 已申请的 JVM 内存中的空闲内存
     *
     * @return float （字节为单位，需要转化，自行 使用 getFormatSize 函数转换）
     */
    public static float getFreeMemory() {
        // Runtime returns a long. A float keeps about seven significant digits, so the returned
        // byte count is approximate.
        float freeMemory = Runtime.getRuntime().freeMemory();
        log("当前App已申请的jvm内存中空闲内存为：" + getFormatSize(freeMemory));
        return freeMemory;
    }

    /**
     * 获取当前App进程可用的最大内存
     *
     * @return float （字节为单位，需要转化，自行 使用 getFormatSize 函数转换）
     */
    public static float getMaxMemory() {
        float maxMemory = Runtime.getRuntime().maxMemory();
        log("当前App可申请的jvm最大内存为：" + getFormatSize(maxMemory));
        return maxMemory;
    }

    /**
     * 获取当前已申请的 JVM 内存大小
     *
     * @return float （字节为单位，需要转化，自行 使用 getFormatSize 函数转换）
     */
    public static float getTotalMemory() {
        float totalMemory = Runtime.getRuntime().totalMemory();
        log("当前App已申请的jvm内存为：" + getFormatSize(totalMemory));
        return totalMemory;
    }

    /**
     * 获取当前 App 已使用的 JVM 内存大小
     *
     * @return float （字节为单位，需要转化，自行 使用 getFormatSize 函数转换）
     */
    public static float getUsedMemory() {
        // Each getter also logs, so one call here writes three log lines.
        float totalMemory = getTotalMemory();
        float freeMemory = getFreeMemory();
        float usedMemory = totalMemory - freeMemory;
        log("当前App已使用的jvm内存为：" + getFormatSize(totalMemory) + " - " + getFormatSize(freeMemory) + " = " + getFormatSize(usedMemory));
        return usedMemory;
    }

    /**
     * 获取当前 App 使用内存是否存在OOM 的风险
     *
     * @return true：有，false：无
     */
    public static boolean jvmLowMemory() {
        float usedMemory = getUsedMemory();
        float maxMemory = getMaxMemory();
        float usedRatio = usedMemory / maxMemory;
        log("当前App已使用的jvm内存占比：" + getFormatSize(usedMemory) + " / " + getFormatSize(maxMemory) + " = " + usedRatio);

        // The cut-off is 80% of the maximum heap. For example, 200 MB used of 256 MB gives 0.78125
        // and returns false.
        if (usedRatio > 0.80) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取系统内存是否不足
     *
     * @param context：context
     * @return true：不足，false：无
     */
    public static boolean sysLowMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place, so its fields are read only after this
        // call.
        manager.getMemoryInfo(memoryInfo);
        log("" + getFormatSize(memoryInfo.totalMem));
        log("" + getFormatSize(memoryInfo.availMem));
        log("系统剩余内存低于 " + getFormatSize(memoryInfo.threshold) + " 时视为低内存运行");
        log("系统是否处于低内存运行：" + memoryInfo.lowMemory);

        // The process breakdown is only logged. The result depends solely on the system lowMemory
        // flag.
        logProcessMemory(manager);

        return memoryInfo.lowMemory;
    }

    /**
     * 格式化内存大小
     * <p>
     * kb
     */
    public static String getFormatSizeM(double size) {
        // The input is in kilobytes, as Debug.MemoryInfo reports it. Multiplying by 1024 gives
        // bytes, so 2048 KB becomes 2097152 bytes and formats as "2.00".
        String result = getFormatSize(size * 1024.0);
        return result;
    }

    private static void log(String log) {
        ComLogger.LogD("MemoryUtil", log);
    }
}
