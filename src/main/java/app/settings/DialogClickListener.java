/*
 * Handles the three buttons of SettingsFragment's notification-off dialog. Each button first
 * dismisses permissionDialog, then writes areNotificationsEnabled. It then either calls
 * disableAllReminders or turns the switch back on, and logs the choice.
 */
package app.settings;

import android.view.View;

import app.ads.AppUtils;

/**
 * Buttons of the dialog shown when notifications are switched off (dialog_permission). kind 0,
 * "Allow Notifications", and kind 2, close: notifications stay on and the switch goes back on.
 * kind 1, "Disable": every reminder is switched off.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;
    /**
     * Values 0 and 2 share one branch and differ only in the logged event, NOT_ALLOW or NOT_CLOSE.
     */
    public final int kind;

    public DialogClickListener(SettingsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        try {
            // The dialog is dismissed before the branches, so it closes even if a later step
            // throws.
            AppUtils.dismissSafely(fragment.permissionDialog);
            if (kind == 1) {
                fragment.areNotificationsEnabled = false;
                fragment.disableAllReminders();
                AppUtils.logActivityEvent(fragment.firebaseAnalytics, fragment.tag, "SETTINGS", "NOT_DISABLE");
            } else {
                fragment.areNotificationsEnabled = true;
                fragment.enableNotsPreference.setChecked(true);
                AppUtils.logActivityEvent(fragment.firebaseAnalytics, fragment.tag, "SETTINGS", kind == 0 ? "NOT_ALLOW" : "NOT_CLOSE");
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
