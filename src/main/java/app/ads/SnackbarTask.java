/*
 * A Runnable that builds and shows one anchored snackbar, for posting to a view or a handler.
 */
package app.ads;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shows a snackbar on {@code rootLayout} above {@code anchor}; a positive duration is a custom
 * duration in milliseconds, as in {@link AppUtils#showSnackbar}.
 */
public final class SnackbarTask implements Runnable {
    public final int duration;
    public final View rootLayout;
    public final View anchor;
    public final String text;

    public SnackbarTask(int duration, View rootLayout, View anchor, String text) {
        this.duration = duration;
        this.rootLayout = rootLayout;
        this.anchor = anchor;
        this.text = text;
    }

    @Override
    public void run() {
        try {
            Snackbar snackbar = Snackbar.make(rootLayout, text, duration);
            // Zero and negative values are Snackbar's own length constants and are left to make; a
            // positive value such as 4000 is set again as milliseconds.
            if (duration >= 1)
                snackbar.setDuration(duration);
            snackbar.setAnchorView(anchor);
            snackbar.show();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
