/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here. Starting the SDK does nothing:
 * there is no ad service, and every ad load answers "no fill".
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Entry point of the ads SDK.
 */
public class MobileAds {

    private MobileAds() {
    }

    /**
     * Does nothing: no ad service is contacted.
     */
    public static void initialize(Context context) {
    }
}
