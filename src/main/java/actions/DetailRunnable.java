/*
 * A Runnable posted by DetailQuoteImageActivity; its mode picks one deferred step. It reads and
 * writes the activity's public flags (fromNotification, swipeToastShown, hintShown) directly.
 * Those flags make the one-time actions hold across repeated posts: the notification log and the
 * shake hint each fire at most once until the flags are reset.
 */
package actions;

import android.os.Bundle;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.galnonia.psychologicalfactsmulti.activities.DetailQuoteImageActivity;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.listeners.UiCallbackHandler;
import app.notify.NotificationHelper;

/**
 * Deferred steps of DetailQuoteImageActivity. Mode 0 (after onCreate) dismisses the loading
 * dialog, logs SHOW=IMAGE_READ when the screen was opened from a notification, and nudges the
 * right-hand (next) button once while the user has never swiped; mode 1 (after onResume)
 * dismisses the dialog; mode 2 loads the adaptive banner, falling back to the self-promo banner.
 */
public final class DetailRunnable implements Runnable {
    public final DetailQuoteImageActivity activity;
    public final int mode;

    public DetailRunnable(DetailQuoteImageActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        try {
            switch (mode) {
                case 0:
                    AppUtils.dismissSafely(activity.progressDialog);
                    if (activity.fromNotification) {
                        Bundle bundle = new Bundle();
                        bundle.putString("SHOW", "IMAGE_READ");
                        bundle.putString("SERVE_URL", activity.serveUrl);
                        NotificationHelper.logAnalytics(activity, bundle);
                        // Logged once per opening.
                        activity.fromNotification = false;
                    }
                    // The hint needs at least two pictures in the shared list, because with one
                    // there is nothing to swipe to. swipeToastShown is set by a first swipe, and
                    // hintShown is set right after the shake.
                    if (!activity.swipeToastShown && !activity.hintShown
                            && MainActivity.detailImageList != null && MainActivity.detailImageList.size() > 1) {
                        // The next button shakes for 1000 ms.
                        YoYo.with(Techniques.Shake).duration(1000).playOn(activity.rightButton);
                        activity.hintShown = true;
                    }
                    return;
                case 1:
                    AppUtils.dismissSafely(activity.progressDialog);
                    return;
                default:
                    // This handles mode 2 and any other unlisted mode. UiCallbackHandler kind 8
                    // receives the result of the banner load.
                    AdManager.loadAdaptiveBanner(activity, activity.adContainer, activity.bannerAdView,
                            new UiCallbackHandler(8, activity));
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
