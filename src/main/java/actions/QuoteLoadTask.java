/*
 * Starts a one-shot read of the activity's quotesRef and picks the listener class by kind. The
 * listeners fill the list, not this task. quotesRef must be set before run is called.
 */
package actions;

import com.galnonia.psychologicalfactsmulti.activities.PictureQuotesListActivity;

import app.ads.AppUtils;
import app.handlers.MultiCallback;
import app.handlers.MultiHandler;

/**
 * Loads the picture-quote set that the screen's quotesRef points at, once, from the Realtime
 * Database. Kind 0 is the general (Popular/Latest) set, with MultiHandler as the listener; kind 1
 * the random set, with MultiCallback. Both fill the screen's quoteImages and show the list.
 */
public final class QuoteLoadTask implements Runnable {
    public final PictureQuotesListActivity activity;
    public final int kind;

    public QuoteLoadTask(PictureQuotesListActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            // Every kind other than 0 takes the MultiCallback path, not only kind 1.
            switch (kind) {
                case 0:
                    activity.quotesRef.addListenerForSingleValueEvent(new MultiHandler(11, activity));
                    break;
                default:
                    activity.quotesRef.addListenerForSingleValueEvent(new MultiCallback(11, activity));
                    break;
            }
        } catch (Exception e) {
            // If registering the listener fails, no callback will arrive, so the progress dialog
            // is dismissed here.
            AppUtils.logException(e);
            AppUtils.dismissSafely(activity.progressDialog);
        }
    }
}
