/*
 * Records the outcome of an interstitial load in AdManager's static fields; the loading flag is
 * lowered on both outcomes.
 */
package app.ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Interstitial load result: keeps the loaded ad in {@link AdManager#interstitialAd} and clears
 * {@link AdManager#interstitialLoading} either way, so a later call can load again.
 */
public final class SimpleCallback extends InterstitialAdLoadCallback {

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        AdManager.interstitialAd = interstitialAd;
        AdManager.interstitialLoading = false;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // A failed load also clears any ad that was stored before.
        AdManager.interstitialAd = null;
        AdManager.interstitialLoading = false;
    }
}
