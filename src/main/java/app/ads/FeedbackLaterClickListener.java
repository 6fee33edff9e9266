/*
 * Handles the tap that puts off rating: it clears the typed feedback, logs a LATER event under the
 * activity's simple class name, and closes both dialogs without writing anything to the store.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * "Later" button of the rating prompt: clears the feedback field and closes the prompt and the
 * caller's dialog, leaving the app unrated so it can be asked again; the tap is logged.
 */
public final class FeedbackLaterClickListener implements View.OnClickListener {
    public final Activity activity;
    public final EditText feedback;
    public final Resources resources;
    public final FavouriteStore prefs;
    public final Dialog dialog;
    public final Dialog callerDialog;
    public final FirebaseAnalytics analytics;

    public FeedbackLaterClickListener(Activity activity, EditText feedback, Resources resources, FavouriteStore prefs,
                                      Dialog dialog, Dialog callerDialog, FirebaseAnalytics analytics) {
        this.activity = activity;
        this.feedback = feedback;
        this.resources = resources;
        this.prefs = prefs;
        this.dialog = dialog;
        this.callerDialog = callerDialog;
        this.analytics = analytics;
    }

    @Override
    public void onClick(View view) {
        try {
            if (feedback != null) feedback.setText("");
            AppUtils.logActivityEvent(analytics, activity.getClass().getSimpleName(), "RATING_DIALOG", "LATER");
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // The dismissals sit outside the try, so they run even when clearing or logging throws;
        // the prompt closes first, then the dialog that opened it.
        AppUtils.dismissSafely(dialog);
        AppUtils.dismissSafely(callerDialog);
    }
}
