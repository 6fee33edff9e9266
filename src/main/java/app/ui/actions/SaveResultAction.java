/*
 * A Runnable that reports the outcome of QuotePreviewActivity's save once the write has run. It
 * reads savedImageFile and updates storageError, statusText or the snackbar on the preview screen.
 */
package app.ui.actions;

import android.view.View;

import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.QuotePreviewActivity;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;

import app.ads.AppUtils;

/**
 * Posted to the main thread by BackgroundTask after QuotePreviewActivity's save (kind 0).
 * Dismisses the progress dialog. A written file is shown by its path in the status line and
 * clears storageError, so the next Save tap saves again; a failed write leaves storageError set
 * and shows the error snackbar.
 */
public final class SaveResultAction implements Runnable {
    public final QuotePreviewActivity activity;
    public final int kind;

    public SaveResultAction(QuotePreviewActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            AppUtils.dismissSafely(activity.progressDialog);
            File file = activity.savedImageFile;
            // A file counts as saved only if it exists and is not empty, so a zero-byte file takes
            // the failure path.
            boolean saved = file != null && file.exists() && file.length() > 0;
            activity.storageError = !saved;
            if (saved) {
                // Without a status view the path is not shown, but storageError has still been
                // cleared.
                if (activity.statusText != null) {
                    activity.statusText.setText(file.getAbsolutePath());
                    activity.statusText.setVisibility(View.VISIBLE);
                }
            } else {
                // Cleared, so the field is null again after any failed write.
                activity.savedImageFile = null;
                AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, activity.rootLayout, activity.previewImage, activity.getString(R.string.error_msg));
                AppUtils.logActivityEvent(activity.analytics, activity.className, "PREVIEW_SCREEN", "DOWNLOAD_FAILED");
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
