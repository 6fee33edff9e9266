/*
 * Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK, not served) under the name
 * PictureQuotesListActivity uses for its banner uses: the AdView itself.
 */
package banner;

import android.content.Context;

public class BannerController extends com.google.android.gms.ads.AdView {

    public BannerController(Context context) {
        super(context);
    }
}
