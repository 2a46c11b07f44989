// Stand-in for the ad-mediation layer's native banner view: lays a native ad's media, title, text and action out in one row.
package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NativeBannerView extends FrameLayout {

    public interface RenderListener {
        void onRenderFail(String msg);

        void onRenderSuccess(NativeBannerView bannerView);
    }

    protected final NativeBannerViewBuilder b;

    protected NativeBannerView(Context context, NativeBannerViewBuilder builder) {
        super(context);
        b = builder;
    }

    /** Builds the row into the native ad layout; fails without a layout or a title. */
    public void render(RenderListener listener) {
        if (b.nativeAdLayout == null || TextUtils.isEmpty(b.title)) {
            listener.onRenderFail("no ad layout or title");
            return;
        }
        LinearLayout row = new LinearLayout(getContext());
        if (b.mediaView != null) {
            row.addView(b.mediaView, new LinearLayout.LayoutParams(b.mediaW, b.mediaH));
        }
        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        put(texts, b.titleView, b.title);
        put(texts, b.descView, b.desc);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        put(row, b.actionView, b.ctaText);
        b.nativeAdLayout.addView(row);
        addView(b.nativeAdLayout);
        listener.onRenderSuccess(this);
    }

    private static void put(ViewGroup parent, TextView view, String text) {
        if (view != null) {
            view.setText(text);
            parent.addView(view);
        }
    }

    public static class NativeBannerViewBuilder {
        public int renderType;
        public int mediaLayoutType;
        public ViewGroup nativeAdLayout;
        public View mediaView;
        public String title;
        public String desc;
        public String ctaText;
        public TextView titleView;
        public TextView descView;
        public TextView actionView;
        public int mediaW;
        public int mediaH;
        public int fixType;
        public int bannerType;

        public NativeBannerViewBuilder setRenderType(int v) { renderType = v; return this; }

        public NativeBannerViewBuilder setMediaLayoutType(int v) { mediaLayoutType = v; return this; }

        public NativeBannerViewBuilder setNativeAdLayout(ViewGroup v) { nativeAdLayout = v; return this; }

        public NativeBannerViewBuilder setMediaView(View v) { mediaView = v; return this; }

        public NativeBannerViewBuilder setTitle(String v) { title = v; return this; }

        public NativeBannerViewBuilder setDesc(String v) { desc = v; return this; }

        public NativeBannerViewBuilder setCtaText(String v) { ctaText = v; return this; }

        public NativeBannerViewBuilder setTitleView(TextView v) { titleView = v; return this; }

        public NativeBannerViewBuilder setDescView(TextView v) { descView = v; return this; }

        public NativeBannerViewBuilder setActionView(TextView v) { actionView = v; return this; }

        public NativeBannerViewBuilder setMediaW(int v) { mediaW = v; return this; }

        public NativeBannerViewBuilder setMediaH(int v) { mediaH = v; return this; }

        public NativeBannerViewBuilder setFixType(int v) { fixType = v; return this; }

        public NativeBannerViewBuilder setBannerType(int v) { bannerType = v; return this; }

        public NativeBannerView build(Context context) {
            return new NativeBannerView(context, this);
        }
    }
}
