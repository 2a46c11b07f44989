package media.drm;

import com.maticoo.sdk.video.exo.drm.x;

public final class DrmBootstrap {

    static {
        // Touches x.a so that its class gets initialized.
        @SuppressWarnings("UnusedVariable")
        x emptySession = x.a;
    }

    public static void init() {

    }
}
