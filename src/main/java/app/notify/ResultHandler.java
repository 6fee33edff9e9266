/*
 * Delivers the result of a background query to the daily reminder worker, the category list screen
 * or the splash screen, chosen by kind and cast from target. Kind 0 shows the first reminder item
 * and releases the worker's queued callbacks. Kind 1 sorts the categories, attaches an image
 * resource to each and installs the list adapter. Any other kind turns a Long result into a
 * database-ready flag and moves on from the splash screen.
 */
package app.notify;

import app.ads.AppUtils;

import app.adapter.ContentAdapter;

import android.os.Handler;
import android.view.View;

import app.async.ResultCallback;

import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.CategoryListActivity;
import com.galnonia.psychologicalfactsmulti.activities.SplashScreenActivity;
import com.galnonia.psychologicalfactsmulti.models.NotificationItem;
import com.galnonia.psychologicalfactsmulti.models.SubCategory;
import com.galnonia.psychologicalfactsmulti.scheduling.DailyLocalReminderWorker;

import comparators.CategoryNameComparator;

import app.listeners.UiCallbackHandler;

import ads.util.CallbackAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import app.ui.actions.DeferredActionRunner;

public final class ResultHandler extends ResultCallback {
    public final int kind;
    public final Object target;

    public ResultHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResult(Serializable result) {
        switch (kind) {
            case 0:
                ArrayList items = (ArrayList) result;
                DailyLocalReminderWorker worker = (DailyLocalReminderWorker) target;

                // The list is stored even when it is empty. In that case no notification is shown,
                // but the queued callbacks are still flushed.
                worker.items = items;

                if (worker.items.size() > 0) {
                    worker.currentItem = (NotificationItem) worker.items.get(0);
                    if (worker.currentItem != null && worker.currentItem.getDescription() != null) {
                        NotificationHelper.showTextNotification(worker.context, worker.currentItem, "LOCAL", "");
                    }
                }

                UiCallbackHandler queueHandler = worker.dbSession;
                if (queueHandler != null) {
                    queueHandler.flushQueue();
                    // Clearing the field after flushing keeps a later result from flushing the
                    // same handler a second time.
                    worker.dbSession = null;
                }
                break;
            case 1:
                ArrayList categories = (ArrayList) result;
                CategoryListActivity activity = (CategoryListActivity) target;

                // An empty result keeps the previous categories and only dismisses the progress
                // dialog.
                if (categories.size() > 0) {
                    activity.categories = categories;

                    try {
                        if (activity.categories.size() > 0) {
                            // If sorting fails, the failure is logged and the unsorted list is
                            // kept.
                            Collections.sort(activity.categories, new CategoryNameComparator(9));
                        }
                    } catch (Exception e) {
                        AppUtils.logException(e);
                    }

                    int imageId;
                    try {
                        if (activity.categories != null && activity.categories.size() > 0) {
                            int size = activity.categories.size();
                            for (int i = 0; i < size; i++) {
                                // Entries that are null or have a category id of 0 or less keep
                                // their current image id.
                                if (activity.categories.get(i) != null && ((SubCategory) activity.categories.get(i)).getCategoryId() > 0) {
                                    SubCategory category = (SubCategory) activity.categories.get(i);
                                    CategoryListActivity context = activity.context;
                                    // For category id 12 this looks up drawable/category_12.
                                    // getIdentifier returns 0 when no such drawable exists, and 0
                                    // selects drawable/test instead.
                                    imageId = context.getResources().getIdentifier("drawable/category_" + ((SubCategory) activity.categories.get(i)).getCategoryId(), null, context.getPackageName());
                                    if (imageId == 0) {
                                        imageId = context.getResources().getIdentifier("drawable/test", null, context.getPackageName());
                                    }
                                    category.setImageID(imageId);
                                }
                            }
                        }
                    } catch (Exception e4) {
                        AppUtils.logException(e4);
                    }

                    try {
                        CategoryListActivity baseActivity = activity.context;
                        ContentAdapter contentAdapter = new ContentAdapter(0);
                        contentAdapter.suffix = "";
                        contentAdapter.items = activity.categories;
                        contentAdapter.context = baseActivity;
                        // The string resource replaces the empty suffix set above.
                        contentAdapter.suffix = baseActivity.getResources().getString(R.string.category_suffix);
                        activity.adapter = contentAdapter;
                        activity.recyclerView.setAdapter(contentAdapter);
                        activity.adapter.listener = new CallbackAdapter(6, activity);

                        // new Handler() binds to the calling thread's Looper, so this step needs a
                        // thread that has one.
                        new Handler().postDelayed(new DeferredActionRunner(0, activity), AppUtils.delayMs);

                    } catch (Exception e) {
                        // Any failure while installing the adapter shows the empty view and
                        // dismisses the progress dialog.
                        activity.emptyView.setVisibility(View.VISIBLE);
                        AppUtils.dismissSafely(activity.progressDialog);
                        AppUtils.logException(e);
                    }
                } else {
                    AppUtils.dismissSafely(activity.progressDialog);
                }
                break;
            default:
                Long fetchResult = (Long) result;
                SplashScreenActivity splashActivity = (SplashScreenActivity) target;
                try {
                    // A positive count marks the database ready. Exactly 111 selects one source
                    // label, and any other positive count selects the other. A count of 0 or less
                    // marks it not ready. A null result fails on unboxing, and the catch below
                    // still proceeds with "DB" and false, without writing KEY_IS_DB_READY.
                    if (fetchResult > 0) {
                        splashActivity.prefsHelper.putBoolean("KEY_IS_DB_READY", true);
                        String source;

                        if(fetchResult == 111){
                            source = "FIREBASE_STORAGE";
                        }
                        else {
                            source = "digitaloceanspaces";
                        }

                        splashActivity.proceedToMain(source, true);
                    } else {
                        splashActivity.prefsHelper.putBoolean("KEY_IS_DB_READY", false);
                        splashActivity.proceedToMain("DB", false);
                    }
                } catch (Exception e) {
                    splashActivity.proceedToMain("DB", false);
                    AppUtils.logException(e);
                }
                break;
        }
    }
}
