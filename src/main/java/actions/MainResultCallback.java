/*
 * Receives results from the database and download jobs and applies them to MainActivity, with the
 * mode choosing the work. onResult stores the value in the result field and posts this object to
 * the main looper, where run reads it back. Mode 4 first records the database state on the calling
 * thread. Because result is a single field, each job needs its own instance, which is why
 * onDatabaseDownloaded builds a fresh mode-2 callback for the reload.
 */
package actions;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.models.NotificationItem;

import java.io.Serializable;
import java.util.ArrayList;

import app.ads.AppUtils;
import app.async.ResultCallback;
import app.handlers.MultiCallback;
import app.listeners.UiCallbackHandler;
import app.ui.actions.DeferredActionRunner;
import requests.RandomRowsRequest;

/**
 * Result callback bound to MainActivity. The mode picks the job: 2 gets the dashboard categories
 * from the local database, 3 one random story for the story card, 4 the result of the database
 * download (a Long, above 0 on success), 5 the apps-list JSON text. Results may arrive on a
 * background thread, so each one is handed on to the main thread before views are touched.
 */
public final class MainResultCallback extends ResultCallback implements Runnable {
    public final MainActivity activity;
    public final int mode;
    /**
     * Written in onResult and read later in run on the main thread. A second result arriving
     * before run would overwrite the first.
     */
    public Serializable result;

    public MainResultCallback(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onResult(Serializable result) {
        this.result = result;
        if (mode == 4) {
            // The download result is stored at once; only the dialog work needs the main thread.
            onDatabaseDownloaded();
            return;
        }
        // Posting this makes run execute on the main thread, with result already set.
        new Handler(Looper.getMainLooper()).post(this);
    }

    @Override
    public void run() {
        try {
            switch (mode) {
                case 2: {
                    // The categories fill the grid; the story card and the notification card
                    // follow, and a notification that opened the app is handled last.
                    if (result != null) {
                        // The list is cleared before it is filled, so a repeated load replaces the
                        // categories instead of duplicating them. A null result keeps the old
                        // ones.
                        activity.gridCategories.clear();
                        // This is a raw cast: a result that is not an ArrayList throws, and the
                        // exception is logged.
                        activity.gridCategories.addAll((ArrayList) result);
                    }
                    activity.showCategoryGrid();
                    activity.updateNotificationState(false);
                    break;
                }
                case 3: {
                    ArrayList stories = (ArrayList) result;
                    if (stories != null && stories.size() > 0) {
                        // Only the first element of the list is used.
                        activity.currentStory = (NotificationItem) stories.get(0);
                        activity.showStoryCard();
                    } else {
                        // Without a story the card shows today's image quote.
                        activity.loadTodayImageQuote();
                        activity.storyCard.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 5: {
                    String json = (String) result;
                    if (json != null && !json.isEmpty()) {
                        // The text is stored only after it parses, so a parse exception skips the
                        // assignment.
                        activity.parseAppListJson(json);
                        activity.appsListJson = json;
                    }
                    break;
                }
                default: {
                    // Mode 4 on the main thread: a failed download shows the no-network dialog
                    // again, so the user can retry.
                    if (!activity.isDbReady) {
                        // isDbReady was already set by onDatabaseDownloaded before this post ran.
                        activity.showNoNetworkDialog();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Stores whether the database is ready, hides the progress dialog on the main thread and, on
     * success, loads the database-based parts of the dashboard.
     */
    public void onDatabaseDownloaded() {
        try {
            // A null result, or a value of 0 or less, counts as failure. For example, 0 gives
            // isDbReady false and 1 gives true. A non-Long result throws and is logged.
            Long status = (Long) result;
            activity.isDbReady = status != null && status > 0;
            // The state is saved to preferences under KEY_IS_DB_READY, so it outlives this screen.
            activity.prefs.putBoolean("KEY_IS_DB_READY", activity.isDbReady);
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // Both posts go to the main looper and run in order: first DeferredActionRunner kind
            // 4, then this object's run, which shows the no-network dialog on failure.
            mainHandler.post(new DeferredActionRunner(4, this));
            mainHandler.post(this);
            if (activity.isDbReady) {
                // The session opened before the download found no database, so a new one is
                // opened for the reload.
                activity.dbSession = new UiCallbackHandler(activity.getApplicationContext());
                ((MultiCallback) activity.dbSession.target).enqueue(new RandomRowsRequest(activity.gridCategoryCount, new MainResultCallback(activity, 2), 21));
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
