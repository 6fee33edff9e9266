/*
 * Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK, not served) under the name
 * ErrorLogger uses: an AdListener whose reportError(error) is onAdFailedToLoad(error).
 */
package app.events;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public abstract class ErrorListener extends AdListener {

    /** Hands the failure to reportError. */
    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        reportError(error);
    }

    /** Called when an ad failed to load. */
    public void reportError(ErrorDetails error) {
    }
}
