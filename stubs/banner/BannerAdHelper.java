/*
 * Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK, not served) under the name
 * TextQuotesListActivity, VideoListActivity and WallpaperActivity use for their banners uses: the AdView itself.
 */
package banner;

import android.content.Context;

public class BannerAdHelper extends com.google.android.gms.ads.AdView {

    public BannerAdHelper(Context context) {
        super(context);
    }
}
