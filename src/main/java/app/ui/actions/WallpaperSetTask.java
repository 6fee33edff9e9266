/*
 * Sets the quote image as the device wallpaper on the calling thread, with the target string
 * choosing the screen. Both modes require MainActivity.cachedBitmap, otherwise they show the
 * failure snackbar and log SET_WALLPAPER_FAILED. With the bitmap present they call
 * WallpaperManager.setBitmap, suggest the screen's size and show a success snackbar. Mode 0
 * prefers cachedPreviewBitmap, the full-window screenshot, when it is set. Any other mode first
 * scales cachedBitmap to the display's pixel size. Every path dismisses the progress dialog.
 */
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
import com.google.android.material.snackbar.Snackbar;

public final class WallpaperSetTask implements Runnable {
    public final int mode;
    public final QuotePreviewActivity previewActivity;
    /**
     * Chooses the screen on API 24 and above. "lock" means the lock screen, "home" means the home
     * screen, and any other value means both. A null target throws in equals, and the catch turns
     * that into the failure path.
     */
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
                String target = wallpaperTarget;
                QuotePreviewActivity activity = previewActivity;

                try {
                    Context context = activity.activityRef;
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                    // cachedBitmap gates the work in mode 0 too, so a preview held without
                    // cachedBitmap is never set.
                    if (MainActivity.cachedBitmap != null) {
                        Bitmap wallpaper;
                        if (MainActivity.cachedPreviewBitmap != null)
                            wallpaper = MainActivity.cachedPreviewBitmap;
                        else
                            wallpaper = MainActivity.cachedBitmap;

                        // Below API 24 the target string is ignored, and cachedBitmap is set
                        // only when no preview is held.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (target.equals("lock"))
                                wallpaperManager.setBitmap(wallpaper, null, true, WallpaperManager.FLAG_LOCK);
                            else if (target.equals("home"))
                                wallpaperManager.setBitmap(wallpaper, null, true, WallpaperManager.FLAG_SYSTEM);
                            else
                                wallpaperManager.setBitmap(wallpaper, null, true, WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
                        } else {
                            // The chosen bitmap is set at its own size, without the scaling the
                            // other mode does.
                            wallpaperManager.setBitmap(wallpaper);
                        }

                        // The suggested size is the default display's current width and height in
                        // pixels, read after the bitmap is set. It is only a suggestion to the
                        // wallpaper manager.
                        DisplayMetrics metrics = new DisplayMetrics();
                        Display display = activity.getWindowManager().getDefaultDisplay();
                        display.getMetrics(metrics);
                        int wallpaperWidth = metrics.widthPixels;
                        int wallpaperHeight = metrics.heightPixels;
                        wallpaperManager.suggestDesiredDimensions(wallpaperWidth, wallpaperHeight);

                        AppUtils.showSnackbar(Snackbar.LENGTH_SHORT,
                                activity.rootLayout, activity.previewImage,
                                activity.getString(R.string.msg_wallpaper_set_success)
                        );
                    } else {
                        AppUtils.showSnackbar(Snackbar.LENGTH_SHORT,
                                activity.rootLayout, activity.previewImage,
                                activity.getString(R.string.msg_wallpaper_set_failed)
                        );
                        // Only a missing cachedBitmap or an exception logs an event here. A
                        // successful set logs none.
                        AppUtils.logActivityEvent(
                                activity.analytics, activity.className,
                                "PREVIEW_SCREEN", "SET_WALLPAPER_FAILED"
                        );
                    }
                    AppUtils.dismissSafely(activity.progressDialog);
                } catch (Exception e) {
                    // Any exception, such as a failing setBitmap or a null target, ends here. The
                    // user sees the same failure message as for a missing bitmap.
                    AppUtils.logException(e);
                    AppUtils.dismissSafely(activity.progressDialog);
                    AppUtils.showSnackbar(Snackbar.LENGTH_SHORT,
                            activity.rootLayout, activity.previewImage,
                            activity.getString(R.string.msg_wallpaper_set_failed)
                    );
                    AppUtils.logActivityEvent(
                            activity.analytics, activity.className,
                            "PREVIEW_SCREEN", "SET_WALLPAPER_FAILED"
                    );
                }
                return;
            }
            default: {
                String target = wallpaperTarget;
                QuotePreviewActivity activity = previewActivity;

                try {
                    Context context = activity.activityRef;
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                    if (MainActivity.cachedBitmap != null) {
                        DisplayMetrics metrics = new DisplayMetrics();
                        Display display = activity.getWindowManager().getDefaultDisplay();
                        display.getMetrics(metrics);
                        int wallpaperHeight = metrics.heightPixels;
                        int wallpaperWidth = metrics.widthPixels;

                        // The image is stretched to exactly the display's width and height with
                        // filtering, so its aspect ratio is not kept. For example, a 1080 by 1080
                        // capture on a 1080 by 2340 screen becomes 1080 by 2340.
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                                MainActivity.cachedBitmap, wallpaperWidth, wallpaperHeight, true
                        );

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (target.equals("lock")) {
                                wallpaperManager.setBitmap(scaledBitmap, null, true, WallpaperManager.FLAG_LOCK);
                                // For lock or home alone, the size is suggested here and again
                                // below. The both-screens branch suggests it only once, below.
                                wallpaperManager.suggestDesiredDimensions(wallpaperWidth, wallpaperHeight);
                            } else if (target.equals("home")) {
                                wallpaperManager.setBitmap(scaledBitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                                wallpaperManager.suggestDesiredDimensions(wallpaperWidth, wallpaperHeight);
                            } else {
                                wallpaperManager.setBitmap(scaledBitmap, null, true, WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
                            }
                        } else {
                            // Below API 24 the target is ignored, and the bitmap set is the scaled
                            // copy.
                            wallpaperManager.setBitmap(scaledBitmap);
                        }
                        // The metrics are read again from the default display, giving the same
                        // width and height unless the display changed in between.
                        DisplayMetrics metrics1 = new DisplayMetrics();
                        Display display1 = activity.getWindowManager().getDefaultDisplay();
                        display1.getMetrics(metrics1);
                        int wallpaperWidth1 = metrics1.widthPixels;
                        int wallpaperHeight1 = metrics1.heightPixels;
                        wallpaperManager.suggestDesiredDimensions(wallpaperWidth1, wallpaperHeight1);

                        AppUtils.showSnackbar(Snackbar.LENGTH_SHORT,
                                activity.rootLayout, activity.previewImage,
                                activity.getString(R.string.msg_wallpaper_set_success)
                        );
                    } else {
                        AppUtils.showSnackbar(Snackbar.LENGTH_SHORT,
                                activity.rootLayout, activity.previewImage,
                                activity.getString(R.string.msg_wallpaper_set_failed)
                        );
                        AppUtils.logActivityEvent(
                                activity.analytics, activity.className,
                                "PREVIEW_SCREEN", "SET_WALLPAPER_FAILED"
                        );
                    }
                    AppUtils.dismissSafely(activity.progressDialog);
                } catch (Exception e) {
                    // The dialog is dismissed before the failure snackbar, so the message is not
                    // shown under a still-open dialog.
                    AppUtils.logException(e);
                    AppUtils.dismissSafely(activity.progressDialog);
                    AppUtils.showSnackbar(Snackbar.LENGTH_SHORT,
                            activity.rootLayout, activity.previewImage,
                            activity.getString(R.string.msg_wallpaper_set_failed)
                    );
                    AppUtils.logActivityEvent(
                            activity.analytics, activity.className,
                            "PREVIEW_SCREEN", "SET_WALLPAPER_FAILED"
                    );
                }
            }
        }
    }
}
