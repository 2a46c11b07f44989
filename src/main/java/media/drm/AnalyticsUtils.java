/*
 * processData has an empty body and ignores all three arguments.
 */
package media.drm;

import com.maticoo.sdk.video.exo.analytics.l_2;
import com.maticoo.sdk.video.exo.drm.H_2;

public final class AnalyticsUtils {
    public static void processData(H_2 drmInitData, byte[] loadEventInfo, l_2 bitrateSetter) {
    }
}
