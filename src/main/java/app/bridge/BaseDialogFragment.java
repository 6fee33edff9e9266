/*
 * Abstract LifecycleCallback that also listens for dialog cancellation, constructed by passing
 * null to its superclass.
 */
package app.bridge;

import android.content.DialogInterface;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public abstract class BaseDialogFragment extends LifecycleCallback implements DialogInterface.OnCancelListener {
    protected BaseDialogFragment() {
        super(null);
    }
}
