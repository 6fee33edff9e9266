/*
 * A Runnable posted by MainActivity with a mode that selects one delayed step; it reads and
 * changes the activity's fields directly. The same instance is also the AdResultCallback for its
 * own banner load in mode 9, so onAdResult matters only on instances built with that mode. Mode 6
 * also hands this object to DeferredActionRunner kind 3 for the background apps-list load. Every
 * step catches and logs its exceptions, so a posted task never propagates a failure.
 */
package actions;

import android.view.View;

import com.galnonia.psychologicalfactsmulti.activities.MainActivity;

import app.ads.AdManager;
import app.ads.AdResultCallback;
import app.ads.AppConfig;
import app.ads.AppUtils;
import app.ui.actions.DeferredActionRunner;

/**
 * Delayed steps of the main screen, run on its main thread. The mode picks the step: 0 after the
 * articles are shown, 2 the refresh a while after the screen comes back, 3 after a tapped
 * notification was handled, 6 the refresh when the screen is online, 9 the bottom banner ad. For
 * mode 9 it also hears whether the banner loaded, and falls back to the app's own banner.
 */
public final class MainDelayedTask implements Runnable, AdResultCallback {
    public final MainActivity activity;
    /**
     * Only 0, 2, 3 and 6 have their own branch; any other value, 9 included, loads the banner.
     */
    public final int mode;

    public MainDelayedTask(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        try {
            switch (mode) {
                case 0: {
                    // The dashboard has its articles; the loading dialog goes.
                    activity.articleSection.setVisibility(View.VISIBLE);
                    AppUtils.dismissSafely(activity.loadingDialog);
                    break;
                }
                case 2: {
                    // The rating card waits for the remote flag (DASHBOARD_RATING_LAYOUT_SHOW,
                    // held in rateCardEnabled) and for the launch rule.
                    if (MainActivity.shouldShowRatingPrompt && activity.rateCardEnabled) {
                        activity.showRateCard();
                    }
                    break;
                }
                case 3: {
                    // The tapped notification's content opens, and its id is kept so the same
                    // notification is not opened twice.
                    if (activity.detailIntent != null) {
                        activity.startActivity(activity.detailIntent);
                        // Cleared after use, so a later run of this step does not open the same
                        // screen again.
                        activity.detailIntent = null;
                    }
                    if (activity.getIntent().hasExtra("NOT_ID")) {
                        // The extra is turned into a String whatever type it was sent as.
                        String notId = String.valueOf(activity.getIntent().getExtras().get("NOT_ID"));
                        String receivedIds = activity.prefs.preferences.getString("KEY_NOTIFICATION_RECEIVED_IDS", "");
                        // The ids are kept as one string with "@" after each id. Example: a stored
                        // "12@" plus notification 34 becomes "12@34@".
                        activity.prefs.putString("KEY_NOTIFICATION_RECEIVED_IDS", receivedIds + notId + "@");
                    }
                    AppUtils.logActivityEvent(activity.analytics, activity.screenName, "NOTIFICATION_TAP", activity.pendingSource);
                    AppUtils.dismissSafely(activity.loadingDialog);
                    // Set last, so another notification is accepted only after this one is fully
                    // handled.
                    activity.canHandleIntent = true;
                    break;
                }
                case 6: {
                    AppUtils.dismissSafely(activity.loadingDialog);
                    // The more-apps list: from a backup host when those are on, otherwise from
                    // the storage bucket (or the copy kept for this session).
                    if (AppConfig.useBackupUrls) {
                        activity.fetchAppsList();
                    } else {
                        AppUtils.runInBackground(new DeferredActionRunner(3, this));
                    }
                    // A newer version announced by a push message offers the update once per
                    // screen.
                    String newVersion = activity.prefs.preferences.getString("NEW_VERSION_NAME", "");
                    // A null updateDialog keeps the offer to once per screen. Versions are
                    // compared as floats, and a missing VERSION_NAME defaults to 2.5. With that
                    // default, a NEW_VERSION_NAME of 2.6 shows the dialog and 2.5 does not. A
                    // value such as 2.5.1 makes parseFloat throw, and the exception is logged.
                    if (activity.updateDialog == null && !newVersion.isEmpty()
                            && Float.parseFloat(activity.prefs.preferences.getString("VERSION_NAME", "2.5")) < Float.parseFloat(newVersion)) {
                        activity.showUpdateDialog();
                    }
                    break;
                }
                default: {
                    // Mode 9: the banner loads into the container once it is laid out.
                    AdManager.loadAdaptiveBanner(activity, activity.adContainer, activity.adView, this);
                    break;
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public void onAdResult(boolean loaded) {
        // Only a failed load triggers the fallback; a loaded ad is left as it is.
        if (!loaded) {
            activity.loadBannerIntoLayout(activity.adContainer);
        }
    }
}
