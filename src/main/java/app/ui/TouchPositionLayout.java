/*
 * Tracks where a touch lands inside the layout and records that point as fractions of the view's
 * width and height. The text goes into one static string that all instances share. Touch handling
 * is otherwise unchanged, because every event is still passed to RelativeLayout.
 */
package app.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class TouchPositionLayout extends RelativeLayout {

    private float mBanner_X;
    private float mBanner_Y;
    /**
     * Empty until the first touch. Each new touch on any instance overwrites it.
     */
    public static String lastClickPosition = "";

    public TouchPositionLayout(Context context) {
        super(context);
    }

    // Stores the last touch point relative to the view size as "x,y".
    private void setClickPosition() {
        // A touch at (150, 50) in a 300x200 view gives 0.5 and 0.25, stored as "0.500,0.250".
        float draggableAreaX = getBanner_X() / getWidth();
        float draggableAreaY = getBanner_Y() / getHeight();
        DecimalFormat df = new DecimalFormat("0.000");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // Forcing '.' keeps locales that use a comma as the decimal mark from clashing with the
        // comma between x and y.
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);
        lastClickPosition = df.format(draggableAreaX) + "," + df.format(draggableAreaY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Only the first finger matches here, since later fingers arrive as
            // ACTION_POINTER_DOWN.
            case MotionEvent.ACTION_DOWN:
                mBanner_X = ev.getX();
                mBanner_Y = ev.getY();
                setClickPosition();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public float getBanner_X() {
        return mBanner_X;
    }

    public float getBanner_Y() {
        return mBanner_Y;
    }
}
