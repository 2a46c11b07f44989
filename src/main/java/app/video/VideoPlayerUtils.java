/*
 * A final class holding one static method that takes an A0 player and whose body does nothing.
 */
package app.video;

import com.maticoo.sdk.video.exo.A0;

public final class VideoPlayerUtils {

    public static void releasePlayer(A0 player) {
    }
}
