/*
 * A click listener for SettingsFragment's help and remove preferences, chosen by kind. Both
 * branches use the fragment's activity and remindersStore and end with an analytics event; any
 * exception is only logged.
 */
package app.settings;

import androidx.preference.Preference;

import com.galnonia.psychologicalfactsmulti.models.AlarmItem;

import java.util.ArrayList;

import app.ads.AppUtils;
import app.notify.NotificationHelper;

/**
 * kind 0, the help preference: the feedback e-mail. kind 1, the remove preference: cancels every
 * reminder's alarm and removes the reminders from the store.
 */
public final class HelpListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;
    public final int kind;

    public HelpListener(SettingsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            if (kind == 0) {
                AppUtils.sendFeedbackEmail(fragment.requireActivity());
                AppUtils.logActivityEvent(fragment.firebaseAnalytics, fragment.tag, "SETTINGS", "HELP");
            } else {
                // The alarms are copied first, so the loop walks a list that stays fixed while
                // deleteAlarm changes the store. With no reminders the loop does nothing, and the
                // summary is still reset.
                ArrayList<AlarmItem> reminders = new ArrayList<>(fragment.remindersStore.getAlarms());
                for (AlarmItem alarm : reminders) {
                    // Each alarm is cancelled by its id before its record is deleted. A cancel
                    // that throws stops the loop with that record and all later ones still stored.
                    NotificationHelper.cancelAlarm(fragment.requireActivity(), alarm.getAlarmID());
                    fragment.remindersStore.deleteAlarm(alarm);
                }
                fragment.remindersPreference.setSummary("Click to add reminders");
                AppUtils.logActivityEvent(fragment.firebaseAnalytics, fragment.tag, "SETTINGS", "REMOVE_REMINDERS");
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return true;
    }
}
