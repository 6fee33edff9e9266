/*
 * Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads SDK, not served): a banner size in dp.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** The standard 320x50 banner. */
    public static final AdSize BANNER = new AdSize(320, 50);
    /** The 728x90 tablet banner. */
    public static final AdSize LEADERBOARD = new AdSize(728, 90);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Returns an anchored banner size for the given width in dp: 90 dp high from the leaderboard width
     * up, 50 dp below it.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The context is ignored; the SDK computes this height from the device's screen instead.
        return new AdSize(width, width >= LEADERBOARD.width ? LEADERBOARD.height : BANNER.height);
    }
}
