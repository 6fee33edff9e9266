/*
 * Handles taps on MainActivity's dashboard, and the int mode picks the action. Mode 0 treats the
 * tap as a rating. It vibrates, shows a thanks snackbar, hides the rating card, opens the store
 * page, records the rating in prefs and analytics, counts an ad action and turns off the rating
 * prompt. Any other mode opens PictureQuotesListActivity, with the category chosen from the String
 * payload, and logs which one it opened.
 */
package app.ui.actions;

import android.content.Intent;
import android.view.View;

import app.ads.AdManager;
import app.ads.AppUtils;

import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.activities.PictureQuotesListActivity;
import com.google.android.material.snackbar.Snackbar;

import java.io.Serializable;

public final class DashboardClickListener implements View.OnClickListener {

    /**
     * The payload of the tap: the float[] of mode 0 or the String of any other mode.
     */
    public final Serializable payload;

    public final MainActivity activity;

    public final int mode;


    public DashboardClickListener(MainActivity activity, Serializable payload, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                AppUtils.vibrateShort(this.activity);
                AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, this.activity.rootLayout,this.activity.adContainer, this.activity.getResources().getString(R.string.thanks_for_rating));
                // rateCard is a static field on MainActivity, so hiding it here hides the card
                // that every instance shares.
                MainActivity.rateCard.setVisibility(View.GONE);
                AppUtils.openPlayStore(this.activity, this.activity.getPackageName());
                AppUtils.markAppRated(this.activity.prefs);
                // The payload must be a non-empty float[], or this line throws. For example, a
                // payload of {4.0f} logs the label "DASH_TRUE_4.0".
                AppUtils.logActivityEvent(this.activity.analytics, this.activity.screenName, "RATING_TAP", "DASH_TRUE_" + ((float[]) this.payload)[0]);

                AdManager.incrementActionCount();
                this.activity.hasRated = true;
                // hasRated is set on this activity only, while the prompt flag is static, so the
                // prompt also stays off for any other MainActivity in the same process.
                MainActivity.shouldShowRatingPrompt = false;
                break;
            default:

                Intent intent = new Intent(this.activity, PictureQuotesListActivity.class);
                // An empty string opens Popular filtered by secondRowTag. A non-empty string
                // opens Random with no tag. A null payload throws NullPointerException.
                if (((String) this.payload).isEmpty()) {
                    intent.putExtra("MAIN_CATEGORY_NAME", "Popular");
                    intent.putExtra("SELECTED_TAG", this.activity.secondRowTag);
                } else {
                    intent.putExtra("MAIN_CATEGORY_NAME", "Random");

                }
                this.activity.startActivity(intent);
                // The same emptiness test chooses the event label, so the label always matches the
                // category just opened: PIC_SEE_ALL2 for Popular and PIC_SEE_RANDOM for Random.
                AppUtils.logActivityEvent(this.activity.analytics, this.activity.screenName, "DASHBOARD", ((String) this.payload).isEmpty() ? "PIC_SEE_ALL2" : "PIC_SEE_RANDOM");
                break;
        }
    }
}
