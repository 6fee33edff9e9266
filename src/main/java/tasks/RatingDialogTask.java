/*
 * Carries everything AppUtils.showRatingDialog needs (the activity, its FavouriteStore, a Dialog
 * and the FirebaseAnalytics instance), so the prompt can be posted and run later. When it runs,
 * AppUtils.isActivityAlive is checked first, so a screen that closed in the meantime gets no
 * dialog.
 */
package tasks;

import android.app.Activity;
import android.app.Dialog;

import app.ads.AppUtils;
import app.ads.FavouriteStore;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Deferred rating prompt; {@code kind} 1 shows it with {@link AppUtils#showRatingDialog} if the
 * activity is still alive.
 */
public final class RatingDialogTask implements Runnable {
    public final Activity activity;
    public final FavouriteStore prefs;
    public final Dialog dialog;
    public final FirebaseAnalytics analytics;
    public final int kind;

    public RatingDialogTask(Activity activity, FavouriteStore prefs, Dialog dialog, FirebaseAnalytics analytics, int kind) {
        this.activity = activity;
        this.prefs = prefs;
        this.dialog = dialog;
        this.analytics = analytics;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            if (AppUtils.isActivityAlive(activity))
                AppUtils.showRatingDialog(activity, prefs, dialog, analytics);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
