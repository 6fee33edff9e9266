/*
 * Stand-in for the UMP consent SDK's consent update request (not served) under its minified name, as
 * MainActivity queues it on W2.b_2's executor: run() is requestConsentInfoUpdate on the holder's consent
 * information. kind and flag are the minifier's tags and select nothing here.
 */
package I5;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;

import W2.b_2;

public class C1_2 implements Runnable {
    public final b_2 holder;
    public final Activity activity;
    public final ConsentRequestParameters params;
    public final ConsentInformation.OnConsentInfoUpdateSuccessListener onSuccess;
    public final ConsentInformation.OnConsentInfoUpdateFailureListener onFailure;

    public C1_2(b_2 holder, Activity activity, ConsentRequestParameters params,
                ConsentInformation.OnConsentInfoUpdateSuccessListener onSuccess,
                ConsentInformation.OnConsentInfoUpdateFailureListener onFailure, int kind, boolean flag) {
        this.holder = holder;
        this.activity = activity;
        this.params = params;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    /** Requests the consent update. */
    @Override
    public void run() {
        ((ConsentInformation) holder.A.a()).requestConsentInfoUpdate(activity, params, onSuccess, onFailure);
    }
}
