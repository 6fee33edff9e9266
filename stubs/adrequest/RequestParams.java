/*
 * Stand-in for com.google.android.gms.ads.AdRequest.Builder (Google Mobile Ads SDK, not served) under the
 * name AdManager uses; kind is the minifier's constructor tag and selects nothing here.
 */
package adrequest;

import com.google.android.gms.ads.AdRequest;

public class RequestParams extends AdRequest.Builder {

    public RequestParams(int kind) {
    }
}
