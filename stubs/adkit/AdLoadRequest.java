/*
 * Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK, not served) under the name
 * AdManager uses: new AdLoadRequest(params) = params.build().
 */
package adkit;

import com.google.android.gms.ads.AdRequest;

import adrequest.RequestParams;

public class AdLoadRequest extends AdRequest {

    public AdLoadRequest(RequestParams params) {
        super(params);
    }
}
