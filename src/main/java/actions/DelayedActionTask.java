/*
 * A Runnable that holds the activity and is meant to be posted to a handler, so the dismissal
 * happens later on that handler's thread.
 */
package actions;

import com.galnonia.psychologicalfactsmulti.activities.QuotePreviewActivity;

import app.ads.AppUtils;

/**
 * Deferred step of QuotePreviewActivity: kind 1, posted AppUtils.delayMs after onCreate, takes
 * down the loading dialog that createNoTitleDialog showed when the screen opened.
 */
public final class DelayedActionTask implements Runnable {
    public final QuotePreviewActivity activity;
    public final int kind;

    public DelayedActionTask(QuotePreviewActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        // kind is not checked, so every instance performs the same dismissal.
        AppUtils.dismissSafely(activity.progressDialog);
    }
}
