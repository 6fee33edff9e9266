/*
 * Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK, not served): the error
 * passed to AdListener.onAdFailedToLoad and InterstitialAdLoadCallback.onAdFailedToLoad. The stand-in
 * loads never fail, so nothing makes one except a caller.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
