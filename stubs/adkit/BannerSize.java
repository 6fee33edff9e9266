/*
 * Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads SDK, not served) under the name
 * AdManager uses: AdSize implements it. STANDARD is AdSize.BANNER, LARGE_SCREEN AdSize.LEADERBOARD and
 * forWidth the anchored adaptive size.
 */
package adkit;

import android.content.Context;

import com.google.android.gms.ads.AdSize;

public interface BannerSize {
    BannerSize STANDARD = AdSize.BANNER;
    BannerSize LARGE_SCREEN = AdSize.LEADERBOARD;

    /** AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, width). */
    static BannerSize forWidth(Context context, int width) {
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, width);
    }
}
