/*
 * Stand-in for com.google.android.gms.ads.AdRequest and its Builder (Google Mobile Ads SDK, not served).
 * A request carries no targeting here; it only marks a load.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public AdRequest(Builder builder) {
    }

    /** Builds an AdRequest: new AdRequest.Builder().build(). */
    public static class Builder {

        /** Returns a new request. */
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
