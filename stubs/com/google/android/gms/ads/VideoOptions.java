/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here. Video options of a native ad;
 * no video is ever played, so they are not kept.
 */
package com.google.android.gms.ads;

/**
 * How an ad's video plays, made by its Builder.
 */
public class VideoOptions {

    private VideoOptions() {
    }

    public static class Builder {

        /**
         * The flag is dropped here; the SDK's VideoOptions keeps it for getStartMuted.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
