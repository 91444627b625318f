/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here. The callbacks of a native ad
 * load; the stand-in calls only onAdFailedToLoad, since no ad is ever filled or clicked.
 */
package com.google.android.gms.ads;

/**
 * Ad events; each callback does nothing unless the app overrides it.
 */
public abstract class AdListener {

    /**
     * The SDK's AdListener also has onAdLoaded, onAdOpened, onAdClosed and onAdImpression.
     */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdClicked() {
    }
}
