/*
 * Handles a tap on a banner for another app: it opens that app's store page and logs
 * LEADERBOARD_BANNER_CLICK with the app name under the fixed screen name AdsManager.
 */
package app.ads;

import android.app.Activity;
import android.view.View;

import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Tap on a self-promo banner: opens the store page of {@code packageName} and logs the tap under
 * the app's short name.
 */
public final class LeaderboardClickListener implements View.OnClickListener {
    public final Activity activity;
    public final String packageName;
    public final FirebaseAnalytics analytics;
    public final String appName;

    public LeaderboardClickListener(Activity activity, String packageName, FirebaseAnalytics analytics, String appName) {
        this.activity = activity;
        this.packageName = packageName;
        this.analytics = analytics;
        this.appName = appName;
    }

    /**
     * The main screen's promo tile, which logs through the main screen's analytics.
     */
    public LeaderboardClickListener(MainActivity activity, MainActivity owner, String packageName, String appName) {
        // Analytics come from owner, not from activity, even though both are main screens.
        this(activity, packageName, owner.analytics, appName);
    }

    @Override
    public void onClick(View view) {
        try {
            AppUtils.openPlayStore(activity, packageName);
            // The event is logged after the open, so if the open throws, the event is skipped.
            AppUtils.logActivityEvent(analytics, "AdsManager", "LEADERBOARD_BANNER_CLICK", appName);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
