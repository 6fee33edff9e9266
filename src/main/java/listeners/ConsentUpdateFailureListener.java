/*
 * Turns a consent update failure into a logged exception that carries the form error's code and
 * message; nothing is retried here.
 */
package listeners;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import app.ads.AppUtils;

/**
 * Failure listener of the consent update that MainActivity.initMobileAds requests (mode 17). The
 * consent error is only logged; ads stay off until a later launch gets consent.
 */
public final class ConsentUpdateFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final int mode;

    public ConsentUpdateFailureListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
        try {
            // Wrapped in its own try, so a failure while reading the error is also only logged.
            AppUtils.logException(new Exception("Consent update failed: " + error.getErrorCode() + " " + error.getMessage()));
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
