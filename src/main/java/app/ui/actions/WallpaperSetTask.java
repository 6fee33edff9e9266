package app.ui.actions;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import app.ads.AppUtils;

import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.activities.QuotePreviewActivity;

/**
 * Applies the cached quote bitmap as the device wallpaper. In mode 0 the preview bitmap is used
 * when present. Any other mode first stretches the cached bitmap to the display size. The target
 * string "lock", "home" or any other value picks which of three calls gets the bitmap on API 24
 * and later.
 */
public final class WallpaperSetTask implements Runnable {
    public final int mode;
    public final QuotePreviewActivity previewActivity;
    public final String wallpaperTarget;

    public WallpaperSetTask(QuotePreviewActivity previewActivity, String wallpaperTarget, int mode) {
        this.mode = mode;
        this.previewActivity = previewActivity;
        this.wallpaperTarget = wallpaperTarget;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // On API 24 and later, equals is called on this string, so it must be non-null
                // there. A null throws NullPointerException, which the catch below reports as a
                // failed set.
                String flagStringFinal = wallpaperTarget;
                QuotePreviewActivity qActivity = previewActivity;

                try {
                    Context wallContext = qActivity.activityRef;
                    WallpaperManager wallManager = WallpaperManager.getInstance(wallContext);
                    // Only cachedBitmap gates the work, even though mode 0 prefers
                    // cachedPreviewBitmap. A preview bitmap alone, without cachedBitmap, still
                    // ends in the failure snackbar and event.
                    if (MainActivity.cachedBitmap != null) {
                        Bitmap wpBitmap;
                        if (MainActivity.cachedPreviewBitmap != null)
                            wpBitmap = MainActivity.cachedPreviewBitmap;
                        else
                            wpBitmap = MainActivity.cachedBitmap;

                        // Below API 24 the target string is ignored, and cachedBitmap is set
                        // only when no preview is held.
                        if (Build.VERSION.SDK_INT >= 24) {
                            if (flagStringFinal.equals("lock"))
                                wallManager.setBitmap(wpBitmap, null, true, WallpaperManager.FLAG_LOCK);
                            else if (flagStringFinal.equals("home"))
                                wallManager.setBitmap(wpBitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                            else
                                wallManager.setBitmap(wpBitmap, null, true, WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
                        } else {
                            wallManager.setBitmap(wpBitmap);
                        }

                        // The hint uses the full display size in pixels, for example 1080 x 2340
                        // on a phone of that resolution.
                        DisplayMetrics metrics = new DisplayMetrics();
                        Display display = qActivity.getWindowManager().getDefaultDisplay();
                        display.getMetrics(metrics);
                        int wallpaperWidth = metrics.widthPixels;
                        int wallpaperHeight = metrics.heightPixels;
                        wallManager.suggestDesiredDimensions(wallpaperWidth, wallpaperHeight);

                        AppUtils.showSnackbar(-1,
                                qActivity.rootLayout, qActivity.previewImage,
                                qActivity.getString(R.string.msg_wallpaper_set_success)
                        );
                    } else {
                        AppUtils.showSnackbar(-1,
                                qActivity.rootLayout, qActivity.previewImage,
                                qActivity.getString(R.string.msg_wallpaper_set_failed)
                        );
                        AppUtils.logActivityEvent(
                                qActivity.analytics, qActivity.className,
                                "PREVIEW_SCREEN", "SET_WALLPAPER_FAILED"
                        );
                    }
                    // The dialog is dismissed on both the success and the null-bitmap paths; the
                    // catch dismisses it as well.
                    AppUtils.dismissSafely(qActivity.progressDialog);
                } catch (Exception e) {
                    // Any exception, such as an IOException from setBitmap or a null target, is
                    // logged and then gets the same dialog dismissal, failure snackbar and
                    // analytics event as a missing bitmap.
                    AppUtils.logException(e);
                    AppUtils.dismissSafely(qActivity.progressDialog);
                    AppUtils.showSnackbar(-1,
                            qActivity.rootLayout, qActivity.previewImage,
                            qActivity.getString(R.string.msg_wallpaper_set_failed)
                    );
                    AppUtils.logActivityEvent(
                            qActivity.analytics, qActivity.className,
                            "PREVIEW_SCREEN", "SET_WALLPAPER_FAILED"
                    );
                }
                // Returning here keeps mode 0 from running the default branch too.
                return;
            }
            default: {
                String flagStringFinal = wallpaperTarget;
                QuotePreviewActivity qActivity = previewActivity;

                try {
                    Context wallContext = qActivity.activityRef;
                    WallpaperManager wallManager = WallpaperManager.getInstance(wallContext);
                    if (MainActivity.cachedBitmap != null) {
                        // The display is measured before the bitmap is set, so the bitmap can be
                        // scaled to exactly the screen size.
                        DisplayMetrics metrics = new DisplayMetrics();
                        Display display = qActivity.getWindowManager().getDefaultDisplay();
                        display.getMetrics(metrics);
                        int wallpaperHeight = metrics.heightPixels;
                        int wallpaperWidth = metrics.widthPixels;

                        // createScaledBitmap stretches to width x height without keeping the
                        // aspect ratio. For example, a 1000 x 1000 bitmap becomes 1080 x 2340.
                        // Passing true turns on bilinear filtering.
                        Bitmap selectedBitmap = Bitmap.createScaledBitmap(
                                MainActivity.cachedBitmap, wallpaperWidth, wallpaperHeight, true
                        );

                        if (Build.VERSION.SDK_INT >= 24) {
                            if (flagStringFinal.equals("lock")) {
                                wallManager.setBitmap(selectedBitmap, null, true, WallpaperManager.FLAG_LOCK);
                                // The "lock" and "home" targets get the size hint here as well as
                                // after the branch. The third target gets it only from the later
                                // call.
                                wallManager.suggestDesiredDimensions(wallpaperWidth, wallpaperHeight);
                            } else if (flagStringFinal.equals("home")) {
                                wallManager.setBitmap(selectedBitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                                wallManager.suggestDesiredDimensions(wallpaperWidth, wallpaperHeight);
                            } else {
                                wallManager.setBitmap(selectedBitmap, null, true, WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
                            }
                        } else {
                            // Below API 24 the target is ignored, and the bitmap set is the scaled
                            // copy.
                            wallManager.setBitmap(selectedBitmap);
                        }
                        // The display is measured again. The values match the first reading unless
                        // the display changed in between.
                        DisplayMetrics metrics1 = new DisplayMetrics();
                        Display display1 = qActivity.getWindowManager().getDefaultDisplay();
                        display1.getMetrics(metrics1);
                        int wallpaperWidth1 = metrics1.widthPixels;
                        int wallpaperHeight1 = metrics1.heightPixels;
                        wallManager.suggestDesiredDimensions(wallpaperWidth1, wallpaperHeight1);

                        AppUtils.showSnackbar(-1,
                                qActivity.rootLayout, qActivity.previewImage,
                                qActivity.getString(R.string.msg_wallpaper_set_success)
                        );
                    } else {
                        AppUtils.showSnackbar(-1,
                                qActivity.rootLayout, qActivity.previewImage,
                                qActivity.getString(R.string.msg_wallpaper_set_failed)
                        );
                        AppUtils.logActivityEvent(
                                qActivity.analytics, qActivity.className,
                                "PREVIEW_SCREEN", "SET_WALLPAPER_FAILED"
                        );
                    }
                    AppUtils.dismissSafely(qActivity.progressDialog);
                } catch (Exception e) {
                    AppUtils.logException(e);
                    AppUtils.dismissSafely(qActivity.progressDialog);
                    AppUtils.showSnackbar(-1,
                            qActivity.rootLayout, qActivity.previewImage,
                            qActivity.getString(R.string.msg_wallpaper_set_failed)
                    );
                    AppUtils.logActivityEvent(
                            qActivity.analytics, qActivity.className,
                            "PREVIEW_SCREEN", "SET_WALLPAPER_FAILED"
                    );
                }
            }
        }
    }
}
