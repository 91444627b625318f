/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here. Interstitial ads: no ad server
 * exists, so every load answers on the main thread through the callback's onAdFailedToLoad with
 * "No fill.", and no InterstitialAd is ever made or shown.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * A full-screen ad shown between screens.
 */
public abstract class InterstitialAd {

    /**
     * Answers "no fill" through the callback, posted to the main looper as a real load would
     * answer later.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        // The context, ad unit id and request are ignored here; the SDK sends them to its ad
        // server.
        new Handler(Looper.getMainLooper()).post(
                () -> loadCallback.onAdFailedToLoad(new LoadAdError("No fill.")));
    }

    /**
     * The SDK's InterstitialAd also has getAdUnitId and getResponseInfo, which are missing here.
     */
    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
