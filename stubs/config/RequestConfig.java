/*
 * Stand-in for com.google.android.gms.ads.AdRequest.Builder (Google Mobile Ads SDK, not served) under the
 * name QuotePreviewActivity uses; kind is the minifier's constructor tag and selects nothing here.
 */
package config;

import com.google.android.gms.ads.AdRequest;

public class RequestConfig extends AdRequest.Builder {

    public RequestConfig(int kind) {
    }
}
