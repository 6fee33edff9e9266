/*
 * An OnBackPressedCallback for MainActivity that chooses between its trending-apps and exit
 * dialogs from the activity's state.
 */
package callbacks;

import androidx.activity.OnBackPressedCallback;

import com.galnonia.psychologicalfactsmulti.activities.MainActivity;

import app.ads.AppUtils;

/**
 * Back press on the main screen. When the more-apps alert is on (MORE_APPS_ALERT_ENABLED, held in
 * moreAppsAlertEnabled) and there are apps to show, the first Back shows the trending-apps dialog;
 * every other Back asks through the exit dialog before the app closes.
 */
public final class MainBackPressedCallback extends OnBackPressedCallback {
    public final MainActivity activity;

    public MainBackPressedCallback(MainActivity activity) {
        // true creates the callback enabled, so it intercepts Back from the start.
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        try {
            // A non-null trendingDialog sends the press to the exit dialog, and so does a null or
            // empty moreAppsList.
            if (activity.moreAppsAlertEnabled && activity.trendingDialog == null
                    && MainActivity.moreAppsList != null && MainActivity.moreAppsList.size() > 0) {
                activity.showTrendingAppsDialog();
            } else {
                activity.showExitDialog();
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
