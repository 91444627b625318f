/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here. An ad request carries nothing:
 * no ad server is asked, and every load it is passed to answers "no fill".
 */
package com.google.android.gms.ads;

/**
 * One request for an ad, made by its Builder.
 */
public class AdRequest {

    private AdRequest() {
    }

    /**
     * This builder has no targeting setters, unlike the SDK's AdRequest.Builder.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
