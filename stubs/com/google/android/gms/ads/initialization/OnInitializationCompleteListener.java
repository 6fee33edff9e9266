/*
 * Stand-in for com.google.android.gms.ads.initialization.OnInitializationCompleteListener (Google Mobile
 * Ads SDK, not served). Called by the MobileAds stand-in once initialisation is complete.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    /** Called on the main thread when the SDK has finished initialising. */
    void onInitializationComplete(InitializationStatus status);
}
