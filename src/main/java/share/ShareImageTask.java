/*
 * Saves the shared bitmap with MediaStore.Images.Media.insertImage off the main thread, then posts
 * the rest to mainHandler, because starting an activity and showing a snackbar have to happen on
 * the main thread. The image title is made distinct with the current time in milliseconds. This
 * class does not remove the inserted image, so each share adds one image to the device's media
 * store.
 */
package share;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.activities.QuotePreviewActivity;
import com.google.android.material.snackbar.Snackbar;

import app.ads.AppUtils;

/**
 * Shares MainActivity.cachedBitmap from QuotePreviewActivity (kind 6). Runs on a background
 * executor: the bitmap is put in the media store, which gives a content URI other apps may read,
 * then an ACTION_SEND image chooser is started on the main thread through mainHandler. Without a
 * URI the error snackbar is shown instead.
 */
public final class ShareImageTask implements Runnable {
    public final QuotePreviewActivity activity;
    public final int kind;
    public final Handler mainHandler;

    public ShareImageTask(QuotePreviewActivity activity, int kind, Handler mainHandler) {
        this.activity = activity;
        this.kind = kind;
        this.mainHandler = mainHandler;
    }

    @Override
    public void run() {
        Uri uri = null;
        try {
            // insertImage returns the new item's URI as a string, or null when the image could not
            // be stored; null leaves uri unset and leads to the snackbar below.
            String url = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                    MainActivity.cachedBitmap, "quote_" + System.currentTimeMillis(), null);
            if (url != null) {
                uri = Uri.parse(url);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // The lambda can only capture effectively final locals, and uri is assigned in two places,
        // so a final copy is taken here.
        final Uri imageUri = uri;
        mainHandler.post(() -> {
            try {
                if (imageUri == null) {
                    AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, activity.rootLayout, activity.previewImage, activity.getString(R.string.error_msg));
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                // Lets the app chosen in the chooser read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.txt_share_via)));
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        });
    }
}
