/*
 * Two static helpers around LogSafeRunnable: runSafely hands the runnable to j_2.j, and logFailure
 * passes the throwable to Logger.w without reading the runnable argument.
 */
package ads.safe;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import io.bidmachine.core.Logger;
import io.bidmachine.internal.utils.LogSafeRunnable;
import io.bidmachine.utils.j_2;

public final class SafeRunnableUtils {
    @CallSuper
    public static void runSafely(LogSafeRunnable runnable) {
        j_2.j(runnable);
    }

    @CallSuper
    public static void logFailure(LogSafeRunnable runnable, @NonNull Throwable t) throws Throwable {
        Logger.w(t);
    }
}
