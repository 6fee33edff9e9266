/*
 * Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK, not served) under the name
 * DetailQuoteImageActivity uses for its banner uses: the AdView itself.
 */
package adview;

import android.content.Context;

public class AdViewHolder extends com.google.android.gms.ads.AdView {

    public AdViewHolder(Context context) {
        super(context);
    }
}
