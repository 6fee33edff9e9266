/*
 * Resets OnlinePhotosListActivity's loading state once a page request has finished: the adapter is
 * told that its data changed, the progress bar is hidden, the loading dialog is closed through
 * AppUtils.dismissSafely, and isSearching and isLoading are both cleared. It touches views, so it
 * must run on the main thread; success only decides whether the error snackbar follows.
 */
package tasks;

import android.view.View;

import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.OnlinePhotosListActivity;
import com.google.android.material.snackbar.Snackbar;

import app.ads.AppUtils;

/**
 * Kind 9: brings OnlinePhotosListActivity's grid up to date on the UI thread after a page
 * arrived (or failed): the grid is refreshed, the progress bar and the dialog go, and the search
 * is over. A failure also says that the photos could not be loaded.
 */
public final class ListStateRunnable implements Runnable {
    public final int kind;
    public final OnlinePhotosListActivity activity;
    public final boolean success;

    public ListStateRunnable(int kind, OnlinePhotosListActivity activity, boolean success) {
        this.kind = kind;
        this.activity = activity;
        this.success = success;
    }

    @Override
    public void run() {
        try {
            activity.photoAdapter.notifyDataSetChanged();
            activity.progressBar.setVisibility(View.GONE);
            AppUtils.dismissSafely(activity.loadingDialog);
            // Clearing both flags lets the activity start another search or load; if an earlier
            // step throws, the flags stay set.
            activity.isSearching = false;
            activity.isLoading = false;
            if (!success) {
                AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, activity.rootLayout, activity.contentContainer, activity.getString(R.string.text_err_unable_to_load_wallpapers));
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
