package app.bridge;

import android.content.DialogInterface;

public abstract class BaseDialogFragment extends H2.e implements DialogInterface.OnCancelListener {
    /**
     * Passes null to the superclass constructor; subclasses have no argument here.
     */
    protected BaseDialogFragment() {
        super(null);
    }
}
