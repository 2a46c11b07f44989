/*
 * replaceSession calls b(null) on the target s_2 and a(null) on the source, skipping nulls. It
 * changes neither when both are the same reference, including both null.
 */
package media.drm;

import com.maticoo.sdk.video.exo.drm.s_2;
import com.maticoo.sdk.video.exo.drm.u_2;

public final class DrmSessionUtils {
    public static void replaceSession(s_2 sourceSession, s_2 targetSession) {
        if (sourceSession == targetSession) {
            return;
        }
        if (targetSession != null) {
            targetSession.b(null);
        }
        if (sourceSession != null) {
            sourceSession.a((u_2) null);
        }
    }
}
