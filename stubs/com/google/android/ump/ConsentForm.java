/*
 * Stand-in for com.google.android.ump.ConsentForm (UMP consent SDK, not served). No form is ever shown
 * here; only the dismissal listener that UserMessagingPlatform.loadAndShowConsentFormIfRequired calls.
 */
package com.google.android.ump;

public interface ConsentForm {

    /** Called when the consent form was dismissed (or, here, not needed). */
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
