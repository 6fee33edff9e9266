/*
 * A Glide RequestListener that ties a tile's reload icon to the outcome of its image request,
 * touching only the icon's visibility.
 */
package app.ui.actions;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galnonia.psychologicalfactsmulti.activities.PictureQuotesListActivity;

/**
 * Kind 0: the listener of a picture-quote tile's reload. The reload icon shows again when the
 * image fails and hides once it is there. Glide still sets the image or the error drawable.
 */
public final class ImageRequestListener implements RequestListener<Drawable> {
    public final PictureQuotesListActivity activity;
    public final int kind;
    public final AppCompatImageView reloadIcon;

    public ImageRequestListener(PictureQuotesListActivity activity, int kind, AppCompatImageView reloadIcon) {
        this.activity = activity;
        this.kind = kind;
        this.reloadIcon = reloadIcon;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // With a null icon the callback only returns.
        if (reloadIcon != null) {
            reloadIcon.setVisibility(View.VISIBLE);
        }
        // Returning false lets Glide carry on with its normal failure handling, such as showing
        // the error drawable.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        if (reloadIcon != null) {
            reloadIcon.setVisibility(View.GONE);
        }
        // false leaves setting the resource on the target to Glide; returning true would mean this
        // listener had already done that.
        return false;
    }
}
