/*
 * Runs video list jobs by mode. Modes 0 and 1 both dismiss the progress dialog. Any other mode
 * loads the adaptive banner into the ad container and passes a CallbackAdapter in mode 12 that
 * wraps this task.
 */
package app.ui.actions;

import app.ads.AdManager;
import app.ads.AppUtils;
import ads.util.CallbackAdapter;

import com.galnonia.psychologicalfactsmulti.activities.VideoListActivity;

public final class VideoListTask implements Runnable {
    public final int mode;
    public final VideoListActivity activity;

    public VideoListTask(VideoListActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                AppUtils.dismissSafely(activity.progressDialog);
                break;
            }
            case 1: {
                AppUtils.dismissSafely(activity.progressDialog);
                break;
            }
            default: {
                // The activity itself serves as the context for the banner load.
                AdManager.loadAdaptiveBanner(activity,
                        activity.adContainer,
                        activity.bannerAdView,
                        new CallbackAdapter(12, this)
                );
                break;
            }
        }
    }
}
