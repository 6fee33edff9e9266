/*
 * Stand-in for com.google.android.ump.UserMessagingPlatform (the User Messaging Platform consent SDK, not
 * served by any registry reached here). Consent is not rebuilt: no form is ever required.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    public static ConsentInformation consentInformation;

    private UserMessagingPlatform() {
    }

    /** Returns the process's one ConsentInformation. */
    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }

    /**
     * Shows no form, since none is required: on the main looper the listener gets
     * onConsentFormDismissed with no error.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        final ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always null and no form shown, as when the UMP SDK finds none required.
                listener.onConsentFormDismissed(null);
            }
        });
    }
}
