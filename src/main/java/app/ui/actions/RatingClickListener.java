package app.ui.actions;

import android.content.Intent;
import android.view.View;

import app.ads.AppUtils;

import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.activities.PictureQuotesListActivity;

/**
 * Mode 0 is the "not now" tap on the rating card. Any other mode opens Popular pictures for
 * firstRowTag.
 */
public final  class RatingClickListener implements android.view.View.OnClickListener {

    public final MainActivity activity;

     public final  int mode;


    public RatingClickListener (MainActivity activity,int mode) {
        this.activity = activity;
        this.mode =mode;
    }

    @Override
    public final void onClick(View v) {
        switch (mode){
            case  0:
                MainActivity mainActivity = this.activity;
                AppUtils.vibrateMedium(mainActivity);
                // Only hides the card. Unlike the rate-now tap, it leaves shouldShowRatingPrompt
                // and the rated state unchanged.
                MainActivity.rateCard.setVisibility(View.GONE);
                AppUtils.logActivityEvent(this.activity.analytics, this.activity.screenName, "RATING_TAP", "DASH_NOT_NOW");
                break;
            default:
                mainActivity = this.activity;
                Intent intent = new Intent(mainActivity, PictureQuotesListActivity.class);
                intent.putExtra("MAIN_CATEGORY_NAME", "Popular");
                // Uses firstRowTag, while the dashboard listener uses secondRowTag.
                // PIC_SEE_ALL1 tells the two apart in analytics.
                intent.putExtra("SELECTED_TAG", mainActivity.firstRowTag);
                mainActivity.startActivity(intent);
                AppUtils.logActivityEvent(mainActivity.analytics, mainActivity.screenName, "DASHBOARD", "PIC_SEE_ALL1");
                break;
        }

    }
}
