/*
 * A click listener for the two views of an article's source dialog, told apart by mode. Each view
 * gives a short or medium vibration through the activity's context, and both end by dismissing the
 * dialog.
 */
package app.ui.actions;

import android.app.Dialog;
import android.view.View;

import app.ads.AppUtils;

import com.galnonia.psychologicalfactsmulti.activities.DetailArticleActivity;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;

/**
 * The source dialog of an article (DetailArticleClickListener mode 0). Mode 0, the close icon,
 * dismisses the dialog; mode 1, the source text, opens the article's source link and dismisses
 * the dialog.
 */
public final class SourceDialogClickListener implements View.OnClickListener {
    public final int mode;
    public final DetailArticleActivity activity;
    public final Dialog dialog;

    public SourceDialogClickListener(DetailArticleActivity activity, Dialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                AppUtils.vibrateShort(activity.activityContext);
                AppUtils.dismissSafely(dialog);
                break;
            }
            // Any mode other than 0 lands here.
            default: {
                AppUtils.vibrateMedium(activity.activityContext);
                // Reading MainActivity.selectedArticle inside the try means a failure there is
                // logged and the dialog still closes.
                try {
                    // openUrl ignores a null, empty or invalid link.
                    AppUtils.openUrl(activity, MainActivity.selectedArticle.getSrc());
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                AppUtils.dismissSafely(dialog);
                break;
            }
        }
    }
}
