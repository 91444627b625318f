/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here. Options of a native ad load;
 * nothing is loaded, so they are not kept.
 */
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

/**
 * How native ads are requested, made by its Builder.
 */
public class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static class Builder {

        /**
         * Dropped here; the SDK's NativeAdOptions keeps them for getVideoOptions.
         */
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
