package app.ui.actions;

import android.view.View;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.handlers.MultiHandler;

import com.galnonia.psychologicalfactsmulti.activities.TextQuotesListActivity;

/**
 * Mode 0 reveals the list and dismisses the dialog. Any other mode loads the adaptive banner,
 * with MultiHandler mode 15 wrapping this task.
 */
public final class TextQuotesTask implements Runnable {
    public final int mode;
    public final TextQuotesListActivity quotesActivity;

    public TextQuotesTask(TextQuotesListActivity quotesActivity, int mode) {
        this.mode = mode;
        this.quotesActivity = quotesActivity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // The list, not the error view (emptyView), which only a failed load shows.
                quotesActivity.recyclerView.setVisibility(View.VISIBLE);
                AppUtils.dismissSafely(quotesActivity.progressDialog);
                break;
            }
            default: {
                AdManager.loadAdaptiveBanner(
                        quotesActivity.activityRef,
                        quotesActivity.adContainer,
                        quotesActivity.bannerAdView,
                        new MultiHandler(15, this)
                );
                break;
            }
        }
    }
}
