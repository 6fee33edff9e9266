/*
 * A Runnable that defers a banner load on NotificationListActivity until it runs. It passes itself
 * inside a CallbackAdapter so the ad result can be routed back.
 */
package actions;

import ads.util.CallbackAdapter;

import app.ads.AdManager;

import com.galnonia.psychologicalfactsmulti.activities.NotificationListActivity;

/**
 * Posted on the reminder list's ad container once it is laid out: loads the adaptive banner.
 * When the ad fails, CallbackAdapter kind 9 shows the screen's own banner instead.
 */
public final class NotificationListBannerTask implements Runnable {
    public final NotificationListActivity activity;

    public NotificationListBannerTask(NotificationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Uses the activity's adContainer and bannerAd fields, which must be set by the time the
        // task runs.
        AdManager.loadAdaptiveBanner(activity, activity.adContainer, activity.bannerAd, new CallbackAdapter(9, this));
    }
}
