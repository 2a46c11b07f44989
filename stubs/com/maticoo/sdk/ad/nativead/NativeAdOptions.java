// Stand-in for the Maticoo SDK's native ad options.
package com.maticoo.sdk.ad.nativead;

import com.maticoo.sdk.ad.utils.AdSize;

import java.util.List;

public class NativeAdOptions {
    public String requestId;
    public AdSize adSize;
    public List<String> requiredElements;
    public NativeAdListener loadListener;

    public static class Builder {
        private final NativeAdOptions options = new NativeAdOptions();

        public Builder setRequestId(String requestId) {
            options.requestId = requestId;
            return this;
        }

        public Builder setAdSize(AdSize adSize) {
            options.adSize = adSize;
            return this;
        }

        public Builder setRequiredElements(List<String> elements) {
            options.requiredElements = elements;
            return this;
        }

        public Builder setLoadListener(NativeAdListener listener) {
            options.loadListener = listener;
            return this;
        }

        public NativeAdOptions build() {
            return options;
        }
    }
}
