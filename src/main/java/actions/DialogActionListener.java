/*
 * Handles the button presses of MainActivity's notification-settings prompt. Both modes log an
 * event under NOT_OPEN_SETTINGS_DIALOG and then dismiss the dialog passed in to onClick.
 */
package actions;

import android.content.DialogInterface;

import com.galnonia.psychologicalfactsmulti.activities.MainActivity;

import app.ads.AppUtils;

/**
 * Buttons of the notification-settings dialog: mode 0 opens the app's notification settings,
 * mode 1 ("later") closes the dialog.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int mode;

    public DialogActionListener(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Only mode 0 opens settings; any other mode behaves as "later". The which argument is
            // ignored, so the mode alone decides.
            if (mode == 0) {
                AppUtils.openNotificationSettings(activity);
                AppUtils.logActivityEvent(activity.analytics, activity.screenName, "NOT_OPEN_SETTINGS_DIALOG", "OPEN_SETTINGS");
            } else {
                AppUtils.logActivityEvent(activity.analytics, activity.screenName, "NOT_OPEN_SETTINGS_DIALOG", "LATER");
            }
            // Dismissal comes last, so if the settings call throws, this line is skipped and the
            // dialog stays open.
            dialog.dismiss();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
