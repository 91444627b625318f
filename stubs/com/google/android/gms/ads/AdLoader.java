/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here. Loading native ads: no ad
 * server exists, so every load answers on the main thread through the AdListener's
 * onAdFailedToLoad with "No fill.", and the native ad listener is never called.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/**
 * Loads native ads for one ad unit, made by its Builder.
 */
public class AdLoader {

    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Answers "no fill" through the AdListener, posted to the main looper as a real load would
     * answer later; without a listener nothing is told.
     */
    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> adListener.onAdFailedToLoad(new LoadAdError("No fill.")));
        }
    }

    public static class Builder {

        private AdListener adListener;

        /**
         * Both arguments are ignored here; the SDK's builder uses them to set up loading for that
         * ad unit.
         */
        public Builder(Context context, String adUnitId) {
        }

        /**
         * The listener would get each loaded ad; none is ever loaded here.
         */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        /**
         * The options are dropped here, while the SDK applies them to each native ad load.
         */
        public Builder withNativeAdOptions(NativeAdOptions nativeAdOptions) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
