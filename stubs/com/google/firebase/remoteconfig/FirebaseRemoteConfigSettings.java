/*
 * Stand-in for Firebase Remote Config, which cannot be had here. Fetch settings; there is no
 * backend to fetch from, so the interval limits nothing and is not kept.
 */
package com.google.firebase.remoteconfig;

/**
 * Settings of the Remote Config client, made by its Builder.
 */
public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {

        /**
         * Firebase's builder keeps this value and returns it from
         * getMinimumFetchIntervalInSeconds.
         */
        public Builder setMinimumFetchIntervalInSeconds(long minimumFetchIntervalInSeconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
