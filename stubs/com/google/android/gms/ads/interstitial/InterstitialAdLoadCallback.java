/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here. The answer to an interstitial
 * load; the stand-in only ever calls onAdFailedToLoad.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/**
 * Gets the loaded interstitial, or why none was loaded.
 */
public abstract class InterstitialAdLoadCallback {

    /**
     * A standalone class here; the SDK's version extends AdLoadCallback.
     */
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
