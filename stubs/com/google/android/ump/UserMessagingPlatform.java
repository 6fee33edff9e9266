/*
 * Stand-in for com.google.android.ump.UserMessagingPlatform (the User Messaging Platform consent SDK, not
 * served by any registry reached here). Consent is not rebuilt: no form is ever required. The consent
 * information it makes is a W2.S_2, the name MainActivity's first-commit lines hold it by.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import W2.S_2;

public final class UserMessagingPlatform {
    public static ConsentInformation consentInformation;

    private UserMessagingPlatform() {
    }

    /** Returns the process's one ConsentInformation. */
    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new S_2(W2.b_2.b(context));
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
                listener.onConsentFormDismissed(null);
            }
        });
    }
}
