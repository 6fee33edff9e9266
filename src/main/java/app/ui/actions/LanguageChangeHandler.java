/*
 * Receives the outcome of a language download as a Long and, when it is positive, switches the app
 * to the chosen language. The code is saved in default preferences, applied as the locale and
 * stored in favouriteStore. Then either the whole app is relaunched (settings path) or
 * MainActivity is opened, and this activity finishes. The analytics event names the source from
 * the result value. A zero or negative result only makes the progress dialog call with false and
 * logs a failure, and the activity is not finished.
 */
package app.ui.actions;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.FavouriteStore;
import app.async.ResultCallback;

import com.galnonia.psychologicalfactsmulti.activities.LanguageActivity;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;

import java.io.Serializable;

public final class LanguageChangeHandler extends ResultCallback {
    public final LanguageActivity activity;

    public final String languageCode;

    public LanguageChangeHandler(LanguageActivity activity, String languageCode) {
        super();
        this.activity = activity;
        this.languageCode = languageCode;
    }

    @Override
    public final void onResult(Serializable downloadResult) {
        // Unboxing means a null or non-Long result throws here, before any branch runs.
        long result = ((Long) downloadResult);
        LanguageActivity activity = this.activity;
        String languageCode = this.languageCode;
        if (result > 0) {
            // commit() writes synchronously, so the new language is stored before any restart
            // below reads it.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("language_key", languageCode).commit();
            AdManager.applyLocale(activity, languageCode);
            activity.favouriteStore.putString("KEY_LANGUAGE", languageCode);

            // When opened from settings, the whole task is restarted from the launcher activity.
            // Otherwise (no FROM extra included) only MainActivity is started.
            if ("SettingsFragment".equals(activity.fromScreen)) {
                // Clear preferences that depend on the previous language
                try {
                    // All three editors are the same store.editor field, read again each time, and
                    // each removal is committed on its own.
                    FavouriteStore store = FavouriteStore.getInstance(activity.getApplicationContext());
                    SharedPreferences.Editor fontEditor = store.editor;
                    if (fontEditor != null) {
                        fontEditor.remove("DETAIL_FONT_STYLE");
                        fontEditor.commit();
                    }
                    SharedPreferences.Editor swipeEditor = store.editor;
                    if (swipeEditor != null) {
                        swipeEditor.remove("KEY_SWIPE_QUOTE_TOAST");
                        swipeEditor.commit();
                    }
                    SharedPreferences.Editor fullScreenEditor = store.editor;
                    if (fullScreenEditor != null) {
                        fullScreenEditor.remove("KEY_FULL_SCREEN_MODE_TOAST");
                        fullScreenEditor.commit();
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                // Restart the app from its launcher activity
                try {
                    AppUtils.showProgressDialog(activity, activity.progressDialog, false, "");
                    // If the package has no launch intent this returns null, so addFlags throws.
                    // The catch then just finishes the activity.
                    Intent intent = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // CLEAR_TASK removes the existing activities, so the launcher screen starts
                    // fresh under the new locale instead of on top of old screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                } catch (Exception e) {
                    // Finishing in the catch means a failed restart still leaves the language
                    // screen.
                    activity.finish();
                    AppUtils.logException(e);
                }

            } else {
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();

            }
            String source;
            // A result of 111 is logged as LANG_FIREBASE_STORAGE, and every other positive value
            // as LANG_digitaloceanspaces. For example, 111 becomes "LANG_FIREBASE_STORAGE" and 5
            // becomes "LANG_digitaloceanspaces".
            if (result == 111) {
                source = "FIREBASE_STORAGE";
            } else {
                source = "digitaloceanspaces";
            }
            AppUtils.logActivityEvent(activity.analytics, activity.logTag, "DB", "LANG_".concat(source));
        } else {
            AppUtils.showProgressDialog(activity, activity.progressDialog, false, "");
            AppUtils.logActivityEvent(activity.analytics, activity.logTag, "DB", "LANG_FAILED");
        }
    }
}
