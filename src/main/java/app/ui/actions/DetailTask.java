/*
 * Runs the detail screen's deferred jobs, chosen by mode. Mode 0 stores a full-window screenshot
 * in MainActivity.cachedPreviewBitmap and a capture of the swipe area in cachedBitmap, then opens
 * QuotePreviewActivity. It also posts a mode 4 task one second later to make the content and
 * banner visible again. Mode 1 loads the banner, 2 shows a one-time reminder, 3 reveals the
 * content and dismisses the loading dialog, and any other mode only dismisses that dialog.
 */
package app.ui.actions;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.handlers.MultiHandler;

import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.DetailActivity;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.activities.QuotePreviewActivity;
import com.google.android.material.snackbar.Snackbar;

public final class DetailTask implements Runnable {
    public final int mode;
    public final DetailActivity activity;

    public DetailTask(DetailActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                DetailActivity detailActivity = activity;
                try {
                    View rootView = detailActivity.swipeArea.getRootView();
                    Bitmap screenshot = null;
                    // If the screenshot fails, the error is logged and reported, but the code
                    // carries on with screenshot null. cachedPreviewBitmap is then cleared, and
                    // WallpaperSetTask mode 0 falls back to cachedBitmap.
                    try {
                        rootView.setDrawingCacheEnabled(true);
                        rootView.buildDrawingCache(true);
                        // createBitmap copies the drawing cache, so the screenshot survives the
                        // cache being disabled on the next line.
                        screenshot = Bitmap.createBitmap(rootView.getDrawingCache());
                        rootView.setDrawingCacheEnabled(false);
                    } catch (Exception e) {
                        AppUtils.logException(e);
                        AppUtils.dismissSafely(detailActivity.loadingDialog);
                        AppUtils.showSnackbar(Snackbar.LENGTH_SHORT,
                                detailActivity.rootLayout, detailActivity.contentLayout,
                                detailActivity.getResources().getString(R.string.msg_wallpaper_set_failed)
                        );
                    }
                    MainActivity.cachedPreviewBitmap = screenshot;
                    // captureView renders only the swipe area. A null result means no preview
                    // opens and the failure snackbar shows instead.
                    Bitmap textBitmap = DetailActivity.captureView(detailActivity.activity, detailActivity.swipeArea);
                    if (textBitmap != null) {
                        MainActivity.cachedBitmap = textBitmap;
                        try {
                            Intent intent = new Intent(detailActivity, QuotePreviewActivity.class);
                            intent.putExtra("FROM", "TEXT_QUOTE");
                            detailActivity.startActivity(intent);
                        } catch (Exception ex) {
                            AppUtils.logException(ex);
                        }
                    } else {
                        AppUtils.showSnackbar(Snackbar.LENGTH_SHORT,
                                detailActivity.rootLayout, detailActivity.contentLayout,
                                detailActivity.getResources().getString(R.string.msg_wallpaper_set_failed)
                        );
                    }
                    try {
                        // new Handler() binds to the current thread's looper and throws on a
                        // thread that has none. That case is caught and logged, and the mode 4
                        // task is then never posted.
                        new Handler().postDelayed(new DetailTask(detailActivity, 4), 1000);
                    } catch (Exception e) {
                        AppUtils.logException(e);
                    }
                    // The loading dialog is dismissed whether or not the preview opened.
                    AppUtils.dismissSafely(detailActivity.loadingDialog);
                } catch (Exception e) {
                    AppUtils.logException(e);
                    AppUtils.dismissSafely(detailActivity.loadingDialog);
                    AppUtils.showSnackbar(Snackbar.LENGTH_SHORT,
                            detailActivity.rootLayout, detailActivity.contentLayout,
                            detailActivity.getResources().getString(R.string.msg_wallpaper_set_failed)
                    );
                }
                break;
            }
            case 1: {
                DetailActivity detailActivity = activity;
                AdManager.loadAdaptiveBanner(
                        detailActivity.activity,
                        detailActivity.bannerContainer,
                        detailActivity.bannerAdView,
                        new MultiHandler(10, this)
                );
                break;
            }
            case 2: {
                DetailActivity detailActivity = activity;
                // The reminder needs rewards disabled, the reminder not yet shown, no swipe hint
                // seen, and more than one quote. A list of 0 or 1 quotes never shows it. Setting
                // isReminderShown afterwards limits it to once per activity.
                if (!AdManager.rewardEnabled && !detailActivity.isReminderShown
                        && !detailActivity.hasSeenSwipeHint
                        && MainActivity.textQuotes != null
                        && MainActivity.textQuotes.size() > 1
                ) {
                    AppUtils.showSnackbar(Snackbar.LENGTH_SHORT,
                            detailActivity.rootLayout, detailActivity.contentLayout,
                            detailActivity.getResources().getString(R.string.msg_banners_ad_reminder));
                    detailActivity.isReminderShown = true;
                }
                break;
            }
            case 3: {
                DetailActivity detailActivity = activity;
                detailActivity.contentLayout.setVisibility(View.VISIBLE);
                AppUtils.dismissSafely(detailActivity.loadingDialog);
                break;
            }
            case 4: {
                DetailActivity detailActivity = activity;
                // Only INVISIBLE content is revealed, so GONE content stays hidden. The banner
                // container, by contrast, is revealed from either INVISIBLE or GONE.
                if (detailActivity.contentLayout.getVisibility() == View.INVISIBLE) {
                    detailActivity.contentLayout.setVisibility(View.VISIBLE);
                }
                if (detailActivity.bannerContainer != null) {
                    if (detailActivity.bannerContainer.getVisibility() == View.INVISIBLE
                            || detailActivity.bannerContainer.getVisibility() == View.GONE) {
                        detailActivity.bannerContainer.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            default: {
                // This mode calls dismiss directly rather than going through dismissSafely as the
                // other modes do.
                activity.loadingDialog.dismiss();
                break;
            }
        }
    }
}
