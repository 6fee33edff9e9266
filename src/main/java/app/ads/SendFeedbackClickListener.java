/*
 * Acts on the rating prompt's send button, using the stars that RatingChangeListener left in the
 * shared array. The rating is cut to an int, the app is marked rated, and the choice is logged as
 * SEND_n before the store page or the feedback e-mail opens. A thanks toast then shows and the
 * dialog closes.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnonia.psychologicalfactsmulti.R;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Send button of the rating prompt. Four stars or more open the store page of the app; fewer
 * open the feedback e-mail. Either way the app is marked rated, so the prompt does not come back,
 * the tap is logged with the star count, and the prompt closes.
 */
public final class SendFeedbackClickListener implements View.OnClickListener {
    public final Activity activity;
    /**
     * Shared with RatingChangeListener; slot 0 holds the stars at the time of the tap.
     */
    public final float[] stars;
    public final TextView title;
    public final Resources resources;
    public final TextView starsText;
    public final LinearLayout neutralLayout;
    public final LinearLayout unhappyLayout;
    public final LinearLayout happyLayout;
    public final String packageName;
    public final Dialog dialog;
    public final FavouriteStore prefs;
    public final FirebaseAnalytics analytics;

    public SendFeedbackClickListener(Activity activity, float[] stars, TextView title, Resources resources,
                                     TextView starsText, LinearLayout neutralLayout, LinearLayout unhappyLayout,
                                     LinearLayout happyLayout, String packageName, Dialog dialog,
                                     FavouriteStore prefs, FirebaseAnalytics analytics) {
        this.activity = activity;
        this.stars = stars;
        this.title = title;
        this.resources = resources;
        this.starsText = starsText;
        this.neutralLayout = neutralLayout;
        this.unhappyLayout = unhappyLayout;
        this.happyLayout = happyLayout;
        this.packageName = packageName;
        this.dialog = dialog;
        this.prefs = prefs;
        this.analytics = analytics;
    }

    @Override
    public void onClick(View view) {
        try {
            // The cut matches the n/5 text: 4.5 becomes 4 and goes to the store, 3.9 becomes 3 and
            // goes to e-mail.
            int rating = (int) stars[0];
            // Marking comes before anything opens, so the prompt counts as answered even if the
            // store or e-mail step throws.
            AppUtils.markAppRated(prefs);
            AppUtils.logActivityEvent(analytics, activity.getClass().getSimpleName(), "RATING_DIALOG", "SEND_" + rating);
            if (rating >= 4) {
                AppUtils.openPlayStore(activity, packageName);
            } else {
                AppUtils.sendFeedbackEmail(activity);
            }
            Toast.makeText(activity, resources.getString(R.string.thanks_for_rating), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // Outside the try, so the dialog closes even when sending fails.
        AppUtils.dismissSafely(dialog);
    }
}
