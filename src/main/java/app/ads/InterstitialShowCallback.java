/*
 * Follows one interstitial through its display using AdManager's static state: it counts the show,
 * clears the spent ad, then reloads and finishes the activity if finish was asked.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * One showing of the interstitial: counts it in {@link AdManager#interstitialShownCount}, drops
 * the used ad, and when it closes preloads the next one and, if asked, finishes the screen after
 * {@link AdManager#interstitialDelayMs}.
 */
public final class InterstitialShowCallback extends FullScreenContentCallback implements Runnable {
    public final Activity activity;
    public final boolean finish;

    public InterstitialShowCallback(Activity activity, boolean finish) {
        this.activity = activity;
        this.finish = finish;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AdManager.interstitialShownCount++;
        // Cleared here and again on dismissal or failure, so no path leaves the spent ad in
        // AdManager.
        AdManager.interstitialAd = null;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AdManager.interstitialAd = null;
        // The callback is itself the posted Runnable; after the delay, run on the main looper
        // reloads and may finish the activity.
        new Handler(Looper.getMainLooper()).postDelayed(this, AdManager.interstitialDelayMs);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        AdManager.interstitialAd = null;
        // On a failed show there is no delay: the reload and the finish happen at once, on the
        // thread that called back.
        run();
    }

    @Override
    public void run() {
        try {
            AdManager.loadInterstitial(activity);
            if (finish) activity.finish();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
