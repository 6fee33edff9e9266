/*
 * Whatever kind it carries, run takes the default branch: it casts target to WallpaperActivity and
 * asks AdManager for an adaptive banner in the activity's adContainer and bannerAdView. The result
 * callback is a MultiHandler built from this task's kind and the task itself. Exceptions, a failed
 * cast among them, are logged.
 */
package runnables;

import com.galnonia.psychologicalfactsmulti.activities.WallpaperActivity;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.handlers.MultiHandler;

/**
 * A Runnable posted on a screen's view, kind picking the step. Kind 18 loads WallpaperActivity's
 * adaptive banner into adContainer; MultiHandler's default branch gets this task back and falls
 * back to the self-promo banner when no ad loads.
 */
public final class WallpaperBannerTask implements Runnable {
    public final int kind;
    public final Object target;

    public WallpaperBannerTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        try {
            switch (kind) {
                default:
                    WallpaperActivity activity = (WallpaperActivity) target;
                    AdManager.loadAdaptiveBanner(activity, activity.adContainer, activity.bannerAdView,
                            new MultiHandler(kind, this));
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
