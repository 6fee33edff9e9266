/*
 * Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK, not served) under the name
 * QuotePreviewActivity uses: new AdRequestBuilder(config) = config.build().
 */
package ads;

import com.google.android.gms.ads.AdRequest;

import config.RequestConfig;

public class AdRequestBuilder extends AdRequest {

    public AdRequestBuilder(RequestConfig config) {
        super(config);
    }
}
