/*
 * Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK, not served) under the name
 * DetailActivity uses for its banner uses: the AdView itself.
 */
package banner;

import android.content.Context;

public class BannerView extends com.google.android.gms.ads.AdView {

    public BannerView(Context context) {
        super(context);
    }
}
