// Stand-in for the Maticoo SDK's native media view.
package com.maticoo.sdk.ad.nativead.view;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public void setMediaContent(String mediaContent) {
        setContentDescription(mediaContent);
    }
}
