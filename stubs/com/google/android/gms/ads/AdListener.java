/*
 * Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK, not served): the banner and
 * ad-loader event callbacks. Every method does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called when an ad has loaded. */
    public void onAdLoaded() {
    }

    /** Called when an ad failed to load. */
    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** Called when an ad opens an overlay over the screen. */
    public void onAdOpened() {
    }

    /** Called when the user returns from an ad's overlay. */
    public void onAdClosed() {
    }

    /** Called when an ad is clicked. */
    public void onAdClicked() {
    }

    /** Called when an impression is recorded for an ad. */
    public void onAdImpression() {
    }
}
