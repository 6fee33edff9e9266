/*
 * Once a media scan completes, opens the resulting uri with an ACTION_VIEW intent started from the
 * preview activity, so the scanned file is shown in a viewer app. Nothing opens when the scan
 * gives back no uri.
 */
package app.ui.actions;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.galnonia.psychologicalfactsmulti.activities.QuotePreviewActivity;

public final class ScanCompleteViewer implements MediaScannerConnection.OnScanCompletedListener {
    public final QuotePreviewActivity activity;

    public ScanCompleteViewer(QuotePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        // The uri is null when the scan failed: there is nothing to view then.
        if (uri == null) {
            return;
        }
        Intent intentViewer = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intentViewer);
    }
}
