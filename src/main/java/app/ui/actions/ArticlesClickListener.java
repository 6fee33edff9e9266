/*
 * Handles clicks on the articles list screen, with the mode fixed at construction choosing the
 * action. Mode 0 vibrates and goes back. Any other mode vibrates and, when a network is available,
 * hides a visible error layout and reloads the articles; with no network it shows a short snackbar
 * anchored to that error layout instead.
 */
package app.ui.actions;

import android.view.View;

import app.ads.AdManager;
import app.ads.AppUtils;

import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.ArticlesListActivity;
import com.google.android.material.snackbar.Snackbar;

public final class ArticlesClickListener implements View.OnClickListener  {
    public final int mode;
    public final ArticlesListActivity listActivity;

    public ArticlesClickListener(ArticlesListActivity listActivity, int mode) {
        this.mode = mode;
        this.listActivity = listActivity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                ArticlesListActivity activity = listActivity;
                AppUtils.vibrateMedium(activity.activityContext);
                activity.onBackPressed();
                break;
            }
            default: {
                ArticlesListActivity activity = listActivity;
                AppUtils.vibrateMedium(activity.activityContext);
                if (AppUtils.isNetworkAvailable(activity.activityContext)) {
                    // The null check lets a screen without an error layout still reload. The fade
                    // runs only while the layout is showing, so a hidden one is left alone.
                    if (activity.errorLayout != null && activity.errorLayout.getVisibility() == View.VISIBLE) {
                        AdManager.fadeOut(activity.errorLayout);
                    }
                    activity.loadArticles();
                } else {
                    AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, activity.rootLayout, activity.errorLayout, activity.getString(R.string.error_network_unavailable));
                }
                break;
            }
        }
    }
}
