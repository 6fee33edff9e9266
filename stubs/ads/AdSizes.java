/*
 * Stand-in for the sizes of com.google.android.gms.ads.AdSize (Google Mobile Ads SDK, not served) under
 * the name QuotePreviewActivity uses: bannerSize is AdSize.BANNER.
 */
package ads;

import com.google.android.gms.ads.AdSize;

public final class AdSizes {
    public static final AdSize bannerSize = AdSize.BANNER;

    private AdSizes() {
    }
}
