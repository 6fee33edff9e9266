/*
 * Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK, not served) under the name
 * AdManager uses for its banner: the AdView itself.
 */
package adkit;

import android.content.Context;

import com.google.android.gms.ads.AdView;

public class BannerView extends AdView {

    public BannerView(Context context) {
        super(context);
    }
}
