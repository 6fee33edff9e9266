/*
 * Renders a quote card view into a bitmap, then, on the UI thread, hands the bitmap to the preview
 * screen through MainActivity's static bitmap fields. The drawing step and the UI step are kept
 * apart. Because of that, the progress dialog is dismissed at the end whether the capture worked
 * or not.
 */
package adtasks;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.RelativeLayout;

import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.activities.QuotePreviewActivity;
import com.galnonia.psychologicalfactsmulti.activities.TextQuotesListActivity;
import com.google.android.material.snackbar.Snackbar;

import app.ads.AppUtils;

/**
 * Kind 7: the share and download actions of a text-quote row. Run on a background thread, it draws
 * the row's quote card (its background and text) into a bitmap; back on the UI thread the bitmap
 * becomes MainActivity.cachedBitmap and QuotePreviewActivity opens on it (FROM "TEXT_QUOTE"),
 * where it is shared or saved. A card that cannot be drawn shows the error snackbar.
 */
public final class QuoteCardCaptureTask implements Runnable {
    public final TextQuotesListActivity activity;
    public final int kind;
    public final RelativeLayout quoteLayout;

    public QuoteCardCaptureTask(TextQuotesListActivity activity, int kind, RelativeLayout quoteLayout) {
        this.activity = activity;
        this.kind = kind;
        this.quoteLayout = quoteLayout;
    }

    @Override
    public void run() {
        // Stays null when the card has no size or when drawing throws; that null is what chooses
        // the error snackbar.
        Bitmap bitmap = null;
        try {
            // A card that is not laid out has no size and gives no bitmap.
            if (quoteLayout.getWidth() > 0 && quoteLayout.getHeight() > 0) {
                // ARGB_8888 keeps the card's transparency and uses 4 bytes a pixel, so a 1080 ×
                // 600 card needs about 2.6 MB.
                bitmap = Bitmap.createBitmap(quoteLayout.getWidth(), quoteLayout.getHeight(), Bitmap.Config.ARGB_8888);
                quoteLayout.draw(new Canvas(bitmap));
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // Copied into a final local so the lambda can capture it.
        final Bitmap quoteBitmap = bitmap;
        activity.runOnUiThread(() -> {
            try {
                if (quoteBitmap == null) {
                    AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, activity.contentLayout, activity.recyclerView, activity.getString(R.string.err_1752));
                    return;
                }
                // The list card is the whole picture, so there is no separate screen capture.
                MainActivity.cachedPreviewBitmap = null;
                // Passed through a static field, not the Intent, so the bitmap never goes into the
                // extras.
                MainActivity.cachedBitmap = quoteBitmap;
                Intent intent = new Intent(activity, QuotePreviewActivity.class);
                // The "TEXT_QUOTE" extra tells the preview screen which screen opened it.
                intent.putExtra("FROM", "TEXT_QUOTE");
                activity.startActivity(intent);
            } catch (Exception e) {
                AppUtils.logException(e);
            }
            // Placed outside the inner try, so the dialog is dismissed after success, after the
            // snackbar and after a failure.
            AppUtils.dismissSafely(activity.progressDialog);
        });
    }
}
