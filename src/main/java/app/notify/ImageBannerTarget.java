/*
 * Receives Glide bitmap results and acts on them according to kind. For kind 0, a loaded image
 * goes to a BitmapPathCallback; on failure, the Glide failure is logged and the load is retried
 * through a kind-0 BackgroundTask. For kind 1 and any other value, the image goes into the
 * more-apps banner of DetailArticleActivity or MainActivity, and the card is sized and an event
 * logged. For those kinds, context must be the matching activity, because it is cast only when a
 * result arrives.
 */
package app.notify;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.BitmapPathCallback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.DetailArticleActivity;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;

import java.util.concurrent.Executors;

// Image load target whose handling depends on kind: notification image, detail banner or main banner.
public final class ImageBannerTarget extends CustomTarget<Bitmap> {
    /**
     * Kind 0 comes only from the callback constructor; the activity constructor accepts any value,
     * 1 meaning detail and anything else the main screen.
     */
    public final int kind;
    public final Object target;
    public final Context context;
    public final String label;

    /**
     * target holds the callback, and label is the image source reused by the retry.
     */
    public ImageBannerTarget(BitmapPathCallback callback, Context context, String label) {
        super();
        this.kind = 0;
        this.target = callback;
        this.context = context;
        this.label = label;
    }

    public ImageBannerTarget(AppCompatActivity baseActivity, AppCompatImageView imageView, String label, int kind) {
        super();
        this.kind = kind;
        this.context = baseActivity;
        this.target = imageView;
        this.label = label;
    }

    private final void clearPlaceholder(Drawable drawable) {
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }

    @Override
    public final void onLoadFailed(Drawable drawable) {
        switch (this.kind) {
            case 0:
                Bundle bundle = new Bundle();
                // The failure is tagged with the current notification id and the region code taken
                // from the serve URL.
                bundle.putString("IMAGE_LOAD", NotificationHelper.notificationId + "_GLIDE_FAIL");
                bundle.putString("SERVE_NAME", AppUtils.extractRegionCode(NotificationHelper.serveUrl) + "_GLIDE_FAIL");
                Context context = this.context;
                NotificationHelper.logAnalytics(context, bundle);
                // The retry calls NotificationHelper.loadImageFromApi with the label; if that
                // throws, the callback gets a null bitmap.
                AppUtils.runInBackground(new BackgroundTask(context, this.label, (BitmapPathCallback) this.target, 0));
                break;
            case 1:
                AppUtils.checkConfig();
                DetailArticleActivity detailArticleActivity = (DetailArticleActivity) this.context;
                AppUtils.logActivityEvent(detailArticleActivity.analytics, detailArticleActivity.className, "MORE_APPS_TILE_BANNER", "DETAIL_IMAGE_FAILED");
                break;
            default:
                AppUtils.checkConfig();
                MainActivity mainActivity = (MainActivity) this.context;
                AppUtils.logActivityEvent(mainActivity.analytics, mainActivity.screenName, "MORE_APPS_TILE_BANNER", "FAILED");
                break;
        }
    }

    @Override
    public final void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        switch (this.kind) {
            case 0:
                ((BitmapPathCallback) this.target).onBitmapPath(bitmap, NotificationHelper.serveUrl);
                Bundle bundle = new Bundle();
                bundle.putString("IMAGE_LOAD", NotificationHelper.notificationId + "_GLIDE_PASS");
                bundle.putString("SERVE_NAME", AppUtils.extractRegionCode(NotificationHelper.serveUrl) + "_GLIDE_PASS");
                NotificationHelper.logAnalytics(this.context, bundle);
                break;
            case 1:
                DetailArticleActivity detailArticleActivity = (DetailArticleActivity) this.context;
                try {
                    ((AppCompatImageView) this.target).setImageBitmap(bitmap);
                    View bannerCard = detailArticleActivity.findViewById(R.id.article_banner_card);
                    // The card's parent must be a LinearLayout, or this cast throws and the catch
                    // logs it, leaving the section's visibility unchanged.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerCard.getLayoutParams();
                    // The unit is dip, so the value is scaled by display density: 60 at density 2.0
                    // gives 120 px.
                    int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AdManager.promoBannerHeightDp, detailArticleActivity.getResources().getDisplayMetrics());
                    // Height is written into the same LayoutParams object that is reapplied below.
                    bannerCard.getLayoutParams().height = height;
                    // The card fills its parent's width.
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    bannerCard.requestLayout();
                    bannerCard.setLayoutParams(layoutParams);
                    // The section is shown only after the image and size are set.
                    detailArticleActivity.moreAppsSection.setVisibility(View.VISIBLE);
                    // Detail events get a "DETAIL_" prefix on the label; the main banner logs the
                    // bare label.
                    AppUtils.logActivityEvent(detailArticleActivity.analytics, detailArticleActivity.className, "MORE_APPS_TILE_BANNER", "DETAIL_" + this.label);
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                break;
            default:
                // Same steps as kind 1, applied to the main screen's banner card.
                MainActivity mainActivity = (MainActivity) this.context;
                try {
                    ((AppCompatImageView) this.target).setImageBitmap(bitmap);
                    View mainBannerCard = mainActivity.findViewById(R.id.main_banner_card);
                    LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) mainBannerCard.getLayoutParams();
                    int height2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AdManager.promoBannerHeightDp, mainActivity.getResources().getDisplayMetrics());
                    mainBannerCard.getLayoutParams().height = height2;
                    layoutParams2.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    mainBannerCard.requestLayout();
                    mainBannerCard.setLayoutParams(layoutParams2);
                    mainActivity.moreAppsSection.setVisibility(View.VISIBLE);
                    AppUtils.logActivityEvent(mainActivity.analytics, mainActivity.screenName, "MORE_APPS_TILE_BANNER", this.label);
                } catch (Exception e2) {
                    AppUtils.logException(e2);
                }
                break;
        }
    }

    private final void showPlaceholder(Drawable drawable) {
    }

    private final void showErrorPlaceholder(Drawable drawable) {
    }
}
