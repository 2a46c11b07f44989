// Stand-in for the Maticoo SDK's video options.
package com.maticoo.sdk.ad.video;

public class VideoOptions {
    public boolean startMuted;

    public static class Builder {
        private final VideoOptions options = new VideoOptions();

        public Builder setStartMuted(boolean muted) {
            options.startMuted = muted;
            return this;
        }

        public VideoOptions build() {
            return options;
        }
    }
}
