/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here. An error that the stand-in
 * hands to the app's callbacks, with its message.
 */
package com.google.android.gms.ads;

/**
 * Why an ad could not be loaded or shown.
 */
public class AdError {

    private final String message;

    /**
     * Message only; the SDK's AdError also carries a code and a domain.
     */
    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
