/*
 * Stand-in for the interstitial ad of Google Mobile Ads (not served) under its minified name, as
 * AdManager holds it: InterstitialAd's superclass. b(activity) is show(activity).
 */
package com.google.android.gms.internal.ads;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;

public abstract class sa {

    /** Sets the callback told when the ad is shown and dismissed. */
    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    /** show(activity). */
    public abstract void b(Activity activity);
}
