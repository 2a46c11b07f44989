/*
 * Swaps an f_2 session reference by acquiring the new session before releasing the old one, and
 * skips both steps when they are the same object; isReleased always returns false.
 */
package app.drm.util;

import androidx.annotation.Nullable;

import io.odeeo.internal.f.f_2;

public final class DrmSessionRefs {
    public   static  void  replaceSession(@Nullable f_2 oldSession, @Nullable f_2 newSession) {
        if (oldSession == newSession) {
            return;
        }

        if (newSession != null) {
            newSession.acquire(null);
        }
        if (oldSession != null) {
            oldSession.release(null);
        }
    }
    public static boolean isReleased(f_2 session) {

        return false;

    }
}
