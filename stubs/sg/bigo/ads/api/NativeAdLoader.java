// Stand-in for the Bigo Ads SDK's native ad loader (ad service not reachable here): load answers a native ad with the slot's bid on the main looper, or no fill for a slot told to fail.
package sg.bigo.ads.api;

import adsdk.StubAdNetwork;

public class NativeAdLoader {
    // the last ad served, for the run to read the auction outcome its bid was told
    public static NativeAd last;
    private static int served;
    private final AdLoadListener<NativeAd> listener;

    private NativeAdLoader(AdLoadListener<NativeAd> listener) {
        this.listener = listener;
    }

    public void loadAd(NativeAdRequest request) {
        String slot = request.slotId;
        StubAdNetwork.post(() -> {
            if (StubAdNetwork.FAILING.contains(slot)) {
                listener.onError(new AdError(1003, "no fill for " + slot));
            } else {
                last = new NativeAd(slot, slot + "-" + (++served), new AdBid(StubAdNetwork.price(slot)));
                listener.onAdLoaded(last);
            }
        });
    }

    public static class Builder {
        private AdLoadListener<NativeAd> listener;

        public Builder withAdLoadListener(AdLoadListener<NativeAd> listener) {
            this.listener = listener;
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(listener);
        }
    }
}
