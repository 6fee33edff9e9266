/*
 * One instance is attached to each closing button of the rating dialog. onClick does that kind's
 * bookkeeping inside a try and then always dismisses the dialog.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Closing buttons of the rating prompt; {@code kind} picks the button: 0 (cancel) only closes it,
 * 1 (no) also marks the app rated, so the prompt is not shown again. The tap is logged.
 */
public final class DismissRatingClickListener implements View.OnClickListener {
    public final Activity activity;
    public final Dialog dialog;
    public final FirebaseAnalytics analytics;
    public final int kind;

    public DismissRatingClickListener(Activity activity, Dialog dialog, FirebaseAnalytics analytics, int kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.analytics = analytics;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        try {
            switch (kind) {
                case 0:
                    AppUtils.logActivityEvent(analytics, activity.getClass().getSimpleName(), "RATING_DIALOG", "CANCEL");
                    break;
                default:
                    // Any kind other than 0 takes this branch and records the rating through
                    // FavouriteStore before logging.
                    AppUtils.markAppRated(FavouriteStore.getInstance(activity));
                    AppUtils.logActivityEvent(analytics, activity.getClass().getSimpleName(), "RATING_DIALOG", "NO");
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // Placed outside the try so the dialog closes even when logging or the store write throws.
        AppUtils.dismissSafely(dialog);
    }
}
