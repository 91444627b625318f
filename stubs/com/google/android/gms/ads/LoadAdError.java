/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here. The error that every ad load
 * of the stand-in ends with: no ad was filled.
 */
package com.google.android.gms.ads;

/**
 * Why an ad load failed.
 */
public class LoadAdError extends AdError {

    /**
     * Message only; the SDK's LoadAdError also carries a code, a domain and response info.
     */
    public LoadAdError(String message) {
        super(message);
    }
}
