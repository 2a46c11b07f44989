/*
 * Three static DRM session hooks: closeDrmSession and releaseDrmSession do nothing, and
 * acquireDrmSession ignores its arguments and returns x.a every time.
 */
package media.drm;

import com.maticoo.sdk.video.exo.M;
import com.maticoo.sdk.video.exo.drm.u_2;
import com.maticoo.sdk.video.exo.drm.x;
import com.maticoo.sdk.video.exo.drm.y;

public final class DrmCallbacks {
    public static void closeDrmSession(y drmSession) {
    }
    public static x acquireDrmSession(
            y oldSession,
            u_2 sessionRef,
            M format) {
        return x.a;
    }

    public static void releaseDrmSession(y drmSession) {
    }
}
