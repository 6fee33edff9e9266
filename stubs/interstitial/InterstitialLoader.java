/*
 * Stand-in for com.google.android.gms.ads.interstitial.InterstitialAd's load (Google Mobile Ads SDK, not
 * served) under the name AdManager uses: load is InterstitialAd.load.
 */
package interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialLoader {

    private InterstitialLoader() {
    }

    /** InterstitialAd.load(context, adUnitId, request, callback). */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        InterstitialAd.load(context, adUnitId, request, callback);
    }
}
