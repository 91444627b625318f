/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here. App open ads: no ad server
 * exists, so every load answers on the main thread through the callback's onAdFailedToLoad with
 * "No fill.", and no AppOpenAd is ever made or shown.
 */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * A full-screen ad shown when the app comes to the foreground.
 */
public abstract class AppOpenAd {

    /**
     * Answers "no fill" through the callback, posted to the main looper as a real load would
     * answer later. The orientation is the screen orientation the ad is wanted for.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, int orientation,
                            AppOpenAdLoadCallback loadCallback) {
        // The context, ad unit id, request and orientation are all ignored here, whereas the SDK
        // sends them with its ad request.
        new Handler(Looper.getMainLooper()).post(
                () -> loadCallback.onAdFailedToLoad(new LoadAdError("No fill.")));
    }

    /**
     * The SDK's AppOpenAd also has members such as getAdUnitId and getResponseInfo; only these two
     * exist here.
     */
    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);

    /**
     * Gets the loaded app open ad, or why none was loaded; the stand-in only ever calls
     * onAdFailedToLoad.
     */
    public abstract static class AppOpenAdLoadCallback {

        public void onAdLoaded(AppOpenAd appOpenAd) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
