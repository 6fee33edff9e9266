/*
 * Stand-in for com.google.android.ump.ConsentInformation (UMP consent SDK, not served): the consent state.
 * Updates succeed without a network, no form is available or required, and ads may always be requested.
 */
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    /**
     * Updates the consent state: on the main looper the success listener is called. Nothing contacts a
     * network and the failure listener is never called.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         final OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always success in this stub; the UMP SDK's update may instead call the failure
                // listener.
                onSuccess.onConsentInfoUpdateSuccess();
            }
        });
    }

    /** Tells whether ads may be requested: always, since no consent is required here. */
    public boolean canRequestAds() {
        // Fixed true here, while the SDK's answer follows the stored consent status.
        return true;
    }

    /** Tells whether a consent form is available: never, since none is required here. */
    public boolean isConsentFormAvailable() {
        return false;
    }

    /** Called when a consent update succeeded. */
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    /** Called when a consent update failed. */
    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
