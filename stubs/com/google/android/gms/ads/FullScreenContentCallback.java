/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here. The callbacks of a full-screen
 * ad; the stand-in never shows an ad, so it never calls them.
 */
package com.google.android.gms.ads;

/**
 * Events of a full-screen ad; each callback does nothing unless the app overrides it.
 */
public abstract class FullScreenContentCallback {

    /**
     * The SDK's callback also has onAdClicked and onAdImpression, which are missing here.
     */
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
