/*
 * A button listener for SettingsFragment's dialog about the missing notification permission. kind
 * 0 sets isPermissionRequested before leaving for the system settings; kind 1 resets
 * areNotificationsEnabled and the switch. Both log an event and then dismiss the dialog.
 */
package app.settings;

import android.content.DialogInterface;

import app.ads.AppUtils;

/**
 * Buttons of the dialog shown when notifications are switched on without the permission. kind 0,
 * "APP SETTINGS": opens the app's notification settings, and the return to the screen checks the
 * permission again (onResume). kind 1, Cancel: the switch goes back off.
 */
public final class SettingsDialogListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;
    public final int kind;

    public SettingsDialogListener(SettingsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            if (kind == 0) {
                // The flag is set before the settings open, so it is already in place when the
                // fragment comes back to the foreground.
                fragment.isPermissionRequested = true;
                AppUtils.openNotificationSettings(fragment.requireContext());
                AppUtils.logActivityEvent(fragment.firebaseAnalytics, fragment.tag, "NOT_OPEN_SETTINGS_DIALOG", "APP_SETTINGS");
            } else {
                fragment.areNotificationsEnabled = false;
                fragment.enableNotsPreference.setChecked(false);
                AppUtils.logActivityEvent(fragment.firebaseAnalytics, fragment.tag, "NOT_OPEN_SETTINGS_DIALOG", "CANCEL");
            }
            // Reached only when the steps above don't throw; after an exception the dialog stays
            // open.
            dialog.dismiss();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
