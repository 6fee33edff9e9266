/*
 * One object serves as both the preference click listener and the time-picker callback.
 * onPreferenceClick remembers the clicked preference and opens a TimePickerDialog with itself as
 * the listener; onTimeSet later acts on the picked time by kind. The preference field links the
 * two calls, so onTimeSet relies on a click having come first. Both branches write through
 * fragment.remindersStore.
 */
package app.settings;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import androidx.preference.Preference;

import com.galnonia.psychologicalfactsmulti.models.AlarmItem;

import java.util.ArrayList;
import java.util.Calendar;

import app.ads.AppUtils;
import app.notify.NotificationHelper;

/**
 * Time pickers of the settings screen. kind 0, the add-reminder preference: the time picked becomes
 * a new daily reminder (its alarm scheduled, stored under the alarm's request code, switched on)
 * and the reminders summary lists it. kind 1, the notification-time preference: the time picked
 * (starting from the stored one) is stored as KEY_NOTIFICATION_DATE_TIME ("HH:mm"), the time of
 * the default reminders, and shown as the summary.
 */
public final class RemindersListener implements Preference.OnPreferenceClickListener, TimePickerDialog.OnTimeSetListener {
    public final SettingsFragment fragment;
    public final int kind;
    /**
     * Set on each click; the kind 1 branch of onTimeSet writes its summary.
     */
    public Preference preference;

    public RemindersListener(SettingsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            this.preference = preference;
            int hour;
            int minute;
            if (kind == 0) {
                // A new reminder starts the picker at the current time, so at 14:37 it opens at
                // 2:37 PM.
                Calendar now = Calendar.getInstance();
                hour = now.get(Calendar.HOUR_OF_DAY);
                minute = now.get(Calendar.MINUTE);
            } else {
                // The stored value is split at the colon, so "07:30" gives hour 7 and minute 30.
                // Without a stored value the picker opens at 8:00; a value that doesn't parse
                // throws, is logged, and no picker shows.
                String[] time = fragment.remindersStore.preferences.getString("KEY_NOTIFICATION_DATE_TIME", "08:00").split(":");
                hour = Integer.parseInt(time[0]);
                minute = Integer.parseInt(time[1]);
            }
            // false asks for a 12-hour picker with AM/PM.
            new TimePickerDialog(fragment.requireContext(), this, hour, minute, false).show();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return true;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        try {
            // Both fields are padded to two digits, so hour 9 and minute 5 become "09:05". That is
            // the form the kind 1 click splits back apart.
            String time = AppUtils.padTwoDigits(hourOfDay) + ":" + AppUtils.padTwoDigits(minute);
            if (kind == 0) {
                AlarmItem alarm = new AlarmItem();
                alarm.setHour(hourOfDay);
                alarm.setMinute(minute);
                alarm.setAlarmTime(time);
                alarm.setAlarmTimeAM_PM(AppUtils.formatTime(time));
                // The reminder's id is what scheduleDailyAlarm returns, and it is the id
                // HelpListener later passes to cancelAlarm.
                alarm.setAlarmID(NotificationHelper.scheduleDailyAlarm(fragment.requireContext(), hourOfDay, minute));
                alarm.setAlarmOn(true);
                fragment.remindersStore.saveAlarm(alarm);
                // The summary lists the reminders that are on, by time.
                ArrayList<AlarmItem> reminders = new ArrayList<>(fragment.remindersStore.getAlarms());
                SettingsFragment.sortReminders(reminders);
                StringBuilder times = new StringBuilder();
                for (AlarmItem reminder : reminders) {
                    if (reminder.isAlarmOn()) {
                        // The separator goes in only before the second and later times, so the
                        // summary never starts with a comma; with no reminders on, the summary is
                        // empty.
                        if (times.length() > 0) times.append(", ");
                        times.append(reminder.getAlarmTimeAM_PM());
                    }
                }
                fragment.remindersPreference.setSummary(times.toString());
                AppUtils.logActivityEvent(fragment.firebaseAnalytics, fragment.tag, "SETTINGS", "ADD_REMINDER");
            } else {
                fragment.remindersStore.putString("KEY_NOTIFICATION_DATE_TIME", time);
                preference.setSummary(AppUtils.formatTime(time));
                AppUtils.logActivityEvent(fragment.firebaseAnalytics, fragment.tag, "SETTINGS", "NOTIFICATION_TIME");
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
