// Stand-in for the ad-mediation layer's native banner view under its obfuscated name (same as app.ui.NativeBannerView, its builder noBIh_2, its render listener hU_2).
package s0;

import android.content.Context;

import app.ui.NativeBannerView;

public class XM_2 extends NativeBannerView {

    XM_2(Context context, NativeBannerViewBuilder builder) {
        super(context, builder);
    }

    public static class noBIh_2 extends NativeBannerViewBuilder {
        @Override
        public XM_2 build(Context context) {
            return new XM_2(context, this);
        }
    }

    public interface hU_2 extends RenderListener {
        void onRenderSuccess(XM_2 bannerView);

        @Override
        default void onRenderSuccess(NativeBannerView bannerView) {
            onRenderSuccess((XM_2) bannerView);
        }
    }
}
