/*
 * Turns a click on a settings preference into opening the reminders list, then logs a REMINDERS
 * event under the fragment's tag.
 */
package app.main;

import android.content.Intent;

import androidx.preference.Preference;

import com.galnonia.psychologicalfactsmulti.activities.NotificationListActivity;

import app.ads.AppUtils;
import app.settings.SettingsFragment;

/**
 * Preference clicks of the settings screen by kind; kind 2, the reminders preference, opens the
 * reminders list.
 */
public final class ThemeChangeListener implements Preference.OnPreferenceClickListener {
    public final int kind;
    public final SettingsFragment fragment;

    public ThemeChangeListener(int kind, SettingsFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            // requireActivity throws when the fragment is detached; the catch logs that, and the
            // click still counts as handled.
            fragment.startActivity(new Intent(fragment.requireActivity(), NotificationListActivity.class));
            AppUtils.logActivityEvent(fragment.firebaseAnalytics, fragment.tag, "SETTINGS", "REMINDERS");
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // true is returned on every path, also after an error.
        return true;
    }
}
