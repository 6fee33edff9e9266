/*
 * One class plays two Glide roles on the picture-quote screens. Which role applies depends only on
 * which callback Glide calls; the two constructors differ only in argument order and set the same
 * fields. As a bitmap target it stores the loaded bitmap in the static MainActivity.cachedBitmap
 * before launching the preview. Both roles end in dismissDialog, which branches on the runtime
 * class of target rather than on kind.
 */
package actions;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.DetailQuoteImageActivity;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.activities.PictureQuotesListActivity;
import com.galnonia.psychologicalfactsmulti.activities.QuotePreviewActivity;
import com.google.android.material.snackbar.Snackbar;

import app.ads.AppUtils;

/**
 * Glide callbacks of the picture-quote screens, in two roles.
 * Built as (target, kind) it is the bitmap target of a picture download or share: kind 0 for
 * DetailQuoteImageActivity, any other kind for PictureQuotesListActivity. The bitmap goes to
 * MainActivity.cachedBitmap and QuotePreviewActivity opens on it; the screen's progress dialog is
 * dismissed either way.
 * Built as (kind, target) it is the request listener of DetailQuoteImageActivity's reload: it
 * dismisses the progress dialog when the load ends, and on failure shows an error snackbar.
 */
public final class ImageLoadListener extends CustomTarget<Bitmap> implements RequestListener<Drawable> {
    public final int kind;
    /**
     * The bitmap path casts this to Activity, and dismissDialog acts only for
     * DetailQuoteImageActivity and PictureQuotesListActivity.
     */
    public final Object target;

    public ImageLoadListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public ImageLoadListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        Activity activity = (Activity) target;
        try {
            // The bitmap is set before startActivity, so it is in place when the preview starts.
            MainActivity.cachedBitmap = bitmap;
            // Any FROM other than "TEXT_QUOTE" makes the preview stretch cachedBitmap for the
            // wallpaper.
            Intent intent = new Intent(activity, QuotePreviewActivity.class);
            intent.putExtra("FROM", "IMAGE_QUOTE");
            activity.startActivity(intent);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // This runs even when starting the preview failed, so the dialog never stays up.
        dismissDialog(false);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // The target-role failure dismisses the dialog and, on the detail screen, also shows the
        // error snackbar.
        dismissDialog(true);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // The exception can be null, so it is checked before logging.
        if (e != null) {
            AppUtils.logException(e);
        }
        dismissDialog(true);
        // false lets Glide show the error drawable.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        dismissDialog(false);
        // Returning false lets Glide go on to put the drawable into its own target.
        return false;
    }

    /**
     * Dismisses the progress dialog of the target screen and, after a failure, shows the error
     * snackbar on DetailQuoteImageActivity.
     */
    public final void dismissDialog(boolean failed) {
        try {
            // The target's class decides what happens. A PictureQuotesListActivity only loses its
            // dialog, with no snackbar. Any other target type is left alone.
            if (target instanceof DetailQuoteImageActivity) {
                DetailQuoteImageActivity activity = (DetailQuoteImageActivity) target;
                AppUtils.dismissSafely(activity.progressDialog);
                if (failed) {
                    AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, activity.rootLayout, activity.snackbarContainer,
                            activity.getString(R.string.something_went_wrong_title));
                }
            } else if (target instanceof PictureQuotesListActivity) {
                AppUtils.dismissSafely(((PictureQuotesListActivity) target).progressDialog);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
