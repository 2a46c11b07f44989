// Stand-in for the Bigo Ads SDK's media view: the frame a native ad's media goes in.
package sg.bigo.ads.api;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
