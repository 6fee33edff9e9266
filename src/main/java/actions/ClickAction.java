/*
 * Two actions for the picture-quote list, picked by kind: going back, or a retry that re-runs the
 * loading the screen does when it opens. The retry writes isOnline and the activity's views
 * directly. It loads by tag when a tag is selected and by category otherwise.
 */
package actions;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.PictureQuotesListActivity;

import app.ads.AppUtils;

/**
 * Clicks on PictureQuotesListActivity. Kind 0 is the toolbar's back arrow. Kind 1 is "try again"
 * on the no-internet layout: once online, the layout hides and the list loads as on opening;
 * still offline, a snackbar says so.
 */
public final class ClickAction implements View.OnClickListener {
    public final PictureQuotesListActivity activity;
    public final int kind;

    public ClickAction(PictureQuotesListActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Only kind 0 means back; every other kind is treated as a retry.
        switch (kind) {
            case 0:
                activity.onBackPressed();
                break;
            default:
                try {
                    if (!AppUtils.isNetworkAvailable(activity)) {
                        // While still offline it returns early, so the no-internet layout stays
                        // visible and the user can tap again.
                        AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, activity.rootLayout, activity.quotesRecyclerView, activity.getString(R.string.no_connection));
                        return;
                    }
                    activity.isOnline = true;
                    activity.noInternetLayout.setVisibility(View.GONE);
                    // selectedTagValue must not be null here; an empty string means that no tag is
                    // chosen.
                    if (!activity.selectedTagValue.isEmpty()) {
                        activity.loadQuotesByTag(activity.selectedTagValue);
                    } else {
                        activity.loadByCategory();
                    }
                    // The tag chips belong only to the Popular category, so other categories keep
                    // them hidden.
                    if (activity.mainCategoryName.equals("Popular")) {
                        activity.tagChipGroup.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                    // A failed load may have left the progress dialog showing, so it is closed
                    // here.
                    AppUtils.dismissSafely(activity.progressDialog);
                }
                break;
        }
    }
}
