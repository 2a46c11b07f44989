/*
 * Touch hook that ignores the controller and the event and always returns false.
 */
package app.touch;

import android.view.MotionEvent;

import io.odeeo.internal.s0.j_2;

public final class TouchEvents {
    public static boolean handleTouchEvent(j_2.a_2 controller, MotionEvent event) { return false; }
}
