/*
 * AdLoadCallback kind 0 and AdaptiveBannerListener call this once for each load outcome.
 */
package app.ads;

/**
 * Told whether an ad was loaded: false when it failed or ads are off, so the screen can show its
 * self-promo banner instead.
 */
public interface AdResultCallback {
    void onAdResult(boolean loaded);
}
