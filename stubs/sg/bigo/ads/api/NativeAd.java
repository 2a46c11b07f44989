// Stand-in for the Bigo Ads SDK's native ad: its assets name the slot and creative; an impression when its registered view is attached, clicks through the registered views.
package sg.bigo.ads.api;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Assets here are fixed strings built from the slot and creative ids, always an image and never an
 * icon, unlike the Bigo SDK, which serves the creative's own content; the impression fires once,
 * on the container's first attach.
 */
public class NativeAd {
    public enum CreativeType { UNKNOWN, IMAGE, VIDEO }

    private final String slotId;
    private final String creativeId;
    private final AdBid bid;
    private AdInteractionListener listener;
    private boolean impressed;

    NativeAd(String slotId, String creativeId, AdBid bid) {
        this.slotId = slotId;
        this.creativeId = creativeId;
        this.bid = bid;
    }

    public CreativeType getCreativeType() {
        return CreativeType.IMAGE;
    }

    public String getTitle() {
        return "Ad " + slotId;
    }

    public String getDescription() {
        return "Creative " + creativeId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getAdvertiser() {
        return "Advertiser of " + slotId;
    }

    public String getWarning() {
        return "";
    }

    public boolean hasIcon() {
        return false;
    }

    public AdBid getBid() {
        return bid;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void registerViewForInteraction(ViewGroup container, MediaView mediaView, ImageView icon, View optionsView, List<View> clickable) {
        for (View view : clickable) {
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!impressed && listener != null) {
                    impressed = true;
                    listener.onAdImpression();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
