/*
 * Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings and its Builder
 * (Firebase Remote Config, not served here): holds the minimum fetch interval, in the field u of
 * the minified settings type H4.v_2 that both extend.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings extends H4.v_2 {

    public FirebaseRemoteConfigSettings(Builder builder) {
        this.u = builder.u;
    }

    /**
     * Returns the minimum interval between two fetches, in seconds.
     */
    public long getMinimumFetchIntervalInSeconds() {
        return u;
    }

    public static class Builder extends H4.v_2 {

        /**
         * Sets the minimum interval between two fetches, in seconds.
         */
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            this.u = seconds;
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
