/*
 * Handles the share row of the settings: a medium vibration, the share sheet, then a SHARE_APP
 * event under the fragment's tag.
 */
package app.listeners;

import androidx.preference.Preference;

import app.ads.AppUtils;
import app.settings.SettingsFragment;

/**
 * The settings' share preference: offers the app's store link to the share sheet.
 */
public final class ShareListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;

    public ShareListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            AppUtils.vibrateMedium(fragment.requireContext());
            AppUtils.shareApp(fragment.requireActivity());
            AppUtils.logActivityEvent(fragment.firebaseAnalytics, fragment.tag, "SETTINGS", "SHARE_APP");
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // Returning true marks the click as handled, also after an error.
        return true;
    }
}
