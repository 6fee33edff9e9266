/*
 * Runs one of two deferred setup steps of the picture-quotes screen, chosen by kind. Kind 0 asks
 * AdManager for the adaptive banner in the activity's adContainer and passes this task on to the
 * failure callback. Every other kind closes the progress dialog.
 */
package actions;

import com.galnonia.psychologicalfactsmulti.activities.PictureQuotesListActivity;

import ads.util.CallbackAdapter;
import app.ads.AdManager;
import app.ads.AppUtils;

/**
 * Deferred steps of PictureQuotesListActivity (also its banner's toggle handler). Kind 0 loads the
 * adaptive banner; when it fails, CallbackAdapter kind 10 shows the self-promo banner (showAd).
 * Any other kind dismisses the progress dialog once the list is set up.
 */
public final class SetupTask implements Runnable {
    public final PictureQuotesListActivity activity;
    public final int kind;

    public SetupTask(PictureQuotesListActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // adContainer and bannerAd must be set on the activity before this runs.
                AdManager.loadAdaptiveBanner(activity, activity.adContainer, activity.bannerAd, new CallbackAdapter(10, this));
                break;
            // Every kind except 0 lands here.
            default:
                AppUtils.dismissSafely(activity.progressDialog);
                break;
        }
    }
}
