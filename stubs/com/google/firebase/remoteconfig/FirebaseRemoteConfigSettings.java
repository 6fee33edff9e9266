/*
 * Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings and its Builder
 * (Firebase Remote Config, not served here): holds the minimum fetch interval.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    /** The minimum interval between two fetches, in seconds. */
    public final long minimumFetchIntervalInSeconds;

    public FirebaseRemoteConfigSettings(Builder builder) {
        this.minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    /**
     * Returns the minimum interval between two fetches, in seconds.
     */
    public long getMinimumFetchIntervalInSeconds() {
        return minimumFetchIntervalInSeconds;
    }

    public static class Builder {
        /** The minimum interval between two fetches, in seconds; the SDK's default is 12 hours. */
        public long minimumFetchIntervalInSeconds = 43200L;

        /**
         * Sets the minimum interval between two fetches, in seconds.
         */
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            // Any value is kept here, negative ones too, while Firebase's builder throws
            // IllegalArgumentException for a negative interval.
            this.minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        /**
         * Returns the settings.
         */
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
