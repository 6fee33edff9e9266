/*
 * Runs one of several deferred jobs, chosen by the mode given at construction. Each mode casts
 * target to the type it expects, so a mode paired with the wrong kind of object throws
 * ClassCastException. The jobs reveal a category list, set up an article's content and speech,
 * refresh a holder's owner, load or parse the store app list, show a progress dialog, fetch
 * articles with an optional promo banner, return a selected photo, or close a resource.
 */
package app.ui.actions;

import android.view.View;

import actions.MainDelayedTask;
import actions.MainResultCallback;

import app.ads.AppUtils;
import app.ads.StorageHolder;
import app.bridge.ConfigUpdateHandler;
import app.data.JsonLoader;
import app.handlers.MultiHandler;
import app.executor.ClosableResource;

import com.galnonia.psychologicalfactsmulti.activities.CategoryListActivity;
import com.galnonia.psychologicalfactsmulti.activities.DetailArticleActivity;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.activities.OnlinePhotosListActivity;

import java.util.concurrent.Executors;

public final class DeferredActionRunner implements Runnable {

    public final int mode;
    /**
     * The object the mode works on. Its real type differs by mode: an activity, a holder, a task,
     * a callback, a config handler or a resource.
     */
    public final Object target;

    public DeferredActionRunner(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                CategoryListActivity activity = (CategoryListActivity) target;
                // The dialog is dismissed before the list is shown, so the list appears only once
                // loading has ended.
                AppUtils.dismissSafely(activity.progressDialog);
                activity.recyclerView.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                DetailArticleActivity activity = (DetailArticleActivity) target;
                // setupContent runs before initTextToSpeech, so if setup throws, speech is never
                // initialised. Either exception is only logged, so run never throws to whatever
                // executed it.
                try {
                    activity.setupContent();
                    activity.initTextToSpeech();
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                break;
            }
            case 2: {
                ArticlesHolder holder = (ArticlesHolder) target;
                holder.owner.refresh();
                break;
            }
            case 3: {
                MainDelayedTask task = (MainDelayedTask) target;
                try {
                    // A null or empty appsListJson loads "data/store_apps.json" on a new
                    // single-thread executor. JsonLoader mode 1 hands the result to MultiHandler
                    // mode 12. Any other appsListJson is parsed directly on this thread.
                    if (task.activity.appsListJson == null || task.activity.appsListJson.isEmpty()) {
                        MultiHandler handler = new MultiHandler(12, task.activity);
                        com.google.firebase.storage.StorageReference storage = StorageHolder.storage;
                        AppUtils.runInBackground(
                                new JsonLoader("data/store_apps.json", 1, handler)
                        );
                    } else {
                        task.activity.parseAppListJson(task.activity.appsListJson);
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                break;
            }
            case 4: {
                MainResultCallback callback = (MainResultCallback) target;
                AppUtils.showProgressDialog(callback.activity,
                        callback.activity.progressDialog, false,
                        "");
                break;
            }
            case 5: {
                // Here the target is a ConfigUpdateHandler, and the activity is the object held in
                // that handler's own target field.
                MainActivity activity = (MainActivity) ((ConfigUpdateHandler) target).target;
                try {
                    activity.fetchArticlesFromFirestore();
                    // The promo banner is shown only if the fetch call returned without throwing
                    // and the static flag is set. It changes views, so it runs on the main thread.
                    if (MainActivity.isPromoEnabled)
                        activity.runOnUiThread(activity::showPromoBanner);
                } catch (Exception e) {
                    AppUtils.logException(e);
                }

                break;
            }
            case 6: {
                OnlinePhotosListActivity activity = (OnlinePhotosListActivity) target;
                OnlinePhotosListActivity.returnSelectedPhoto(activity);
                break;
            }
            default: {
                // Every mode outside 0 to 6 treats the target as a resource and closes it.
                ClosableResource resource = (ClosableResource) target;
                resource.close();
                break;
            }
        }
    }
}
