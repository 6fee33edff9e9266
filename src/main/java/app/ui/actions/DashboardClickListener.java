package app.ui.actions;

import android.content.Intent;
import android.view.View;

import app.ads.AdManager;
import app.ads.AppUtils;

import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.activities.PictureQuotesListActivity;

import java.io.Serializable;

/**
 * Mode 0 is the rate-now tap, and the payload must be a float[]. Any other mode expects a String
 * payload. A mismatched payload throws ClassCastException.
 */
public final class DashboardClickListener implements View.OnClickListener {

    /**
     * Despite its name, this field holds the payload. The switch selector is value.
     */
    public final Serializable mode;

    public final MainActivity activity;

    public final int value;


    public DashboardClickListener(MainActivity activity, Serializable s, int mode) {
        this.value = mode;
        this.activity = activity;
        this.mode = s;
    }

    @Override
    public final void onClick(View v) {
        switch (value) {
            case 0:
                MainActivity mainActivity = this.activity;
                boolean shouldShowRatingPrompt = MainActivity.shouldShowRatingPrompt;
                AppUtils.vibrateShort(mainActivity);
                AppUtils.showSnackbar(-1, this.activity.rootLayout,this.activity.adContainer, this.activity.getResources().getString(R.string.thanks_for_rating));
                MainActivity.rateCard.setVisibility(View.GONE);
                AppUtils.openPlayStore(this.activity, this.activity.getPackageName());
                AppUtils.markAppRated(this.activity.prefs);
                // Only the first element is logged. For example, 4.0f gives "DASH_TRUE_4.0".
                AppUtils.logActivityEvent(this.activity.analytics, this.activity.screenName, "RATING_TAP", "DASH_TRUE_" + ((float[]) this.mode)[0]);

                AdManager.incrementSessionCount();
                this.activity.hasRated = true;
                // Clearing the static flag hides the prompt for every MainActivity instance in
                // this process.
                MainActivity.shouldShowRatingPrompt = false;
                break;
            default:
                MainActivity mainActivity2 = this.activity;
                boolean shouldShowRatingPrompt2 = MainActivity.shouldShowRatingPrompt;

                Intent k = new Intent(this.activity, PictureQuotesListActivity.class);
                // An empty string opens Popular filtered by secondRowTag. A non-empty string
                // opens Random with no tag. A null payload throws NullPointerException.
                if (((String) this.mode).isEmpty()) {
                    k.putExtra("MAIN_CATEGORY_NAME", "Popular");
                    k.putExtra("SELECTED_TAG", this.activity.secondRowTag);
                } else {
                    k.putExtra("MAIN_CATEGORY_NAME", "Random");

                }
                this.activity.startActivity(k);
                // The event label follows the same empty-string test as the branch above.
                AppUtils.logActivityEvent(this.activity.analytics, this.activity.screenName, "DASHBOARD", ((String) this.mode).isEmpty() ? "PIC_SEE_ALL2" : "PIC_SEE_RANDOM");
                break;
        }
    }
}
