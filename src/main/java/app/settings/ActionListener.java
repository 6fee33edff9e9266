/*
 * A click listener for two preferences of SettingsFragment, told apart by kind. It reads the
 * fragment's analytics instance and tag, starts either the store page or the language screen, and
 * then logs one SETTINGS event.
 */
package app.settings;

import android.content.Intent;

import androidx.preference.Preference;

import com.galnonia.psychologicalfactsmulti.activities.LanguageActivity;

import app.ads.AppUtils;

/**
 * kind 0, the version preference: opens the app's store page. kind 1, the language preference:
 * opens LanguageActivity, told that it comes from the settings (FROM "SettingsFragment"), so that
 * a new language restarts the app.
 */
public final class ActionListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;
    /**
     * Any value other than 0 takes the language branch.
     */
    public final int kind;

    public ActionListener(SettingsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // requireActivity throws once the fragment is detached; the catch logs that and the click
        // still counts as handled.
        try {
            if (kind == 0) {
                AppUtils.openPlayStore(fragment.requireActivity(), fragment.requireActivity().getPackageName());
                AppUtils.logActivityEvent(fragment.firebaseAnalytics, fragment.tag, "SETTINGS", "APP_VERSION");
            } else {
                Intent intent = new Intent(fragment.requireActivity(), LanguageActivity.class);
                intent.putExtra("FROM", fragment.tag);
                fragment.startActivity(intent);
                AppUtils.logActivityEvent(fragment.firebaseAnalytics, fragment.tag, "SETTINGS", "LANGUAGE");
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // True marks the click as handled, also when the action failed and was only logged.
        return true;
    }
}
