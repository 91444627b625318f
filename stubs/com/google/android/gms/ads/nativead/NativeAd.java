/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here. A loaded native ad and its
 * assets; the stand-in fills no ad, so no NativeAd is ever made.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/**
 * A native ad whose assets the app lays out itself.
 */
public abstract class NativeAd {

    /**
     * Only four asset getters here; the SDK's NativeAd also has getImages, getAdvertiser, destroy
     * and more.
     */
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    /**
     * An image asset of the ad.
     */
    public abstract static class Image {

        public abstract Drawable getDrawable();
    }

    /**
     * Gets each native ad that a load fills.
     */
    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
