/*
 * Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK, not served) under the name
 * QuotePreviewActivity uses for its banner uses: the AdView itself.
 */
package ads;

import android.content.Context;

public class AdView extends com.google.android.gms.ads.AdView {

    public AdView(Context context) {
        super(context);
    }
}
