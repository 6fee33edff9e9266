/*
 * Builds the settings screen from XML and keeps the notifications switch and reminders summary in
 * step with the stored alarms and the POST_NOTIFICATIONS permission. onCreatePreferences attaches
 * listener objects, each given this fragment and an integer code, and sets the initial titles and
 * summaries. onResume rebuilds the reminder summary and switch state and registers for preference
 * changes, which onPause unregisters. onSharedPreferenceChanged turns reminders on or off through
 * enableAllReminders and disableAllReminders or shows a permission dialog, applies the chosen
 * night mode, and logs analytics events for several toggles. Shared state lives in public fields
 * that onCreatePreferences must assign before the other methods run.
 */
package app.settings;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.FavouriteStore;
import app.listeners.FontListener;
import app.listeners.ShareListener;
import app.main.ThemeChangeListener;
import app.notify.NotificationHelper;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.NotificationListActivity;
import com.galnonia.psychologicalfactsmulti.models.AlarmItem;


import java.util.ArrayList;
import java.util.Collections;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Summary shows the comma-joined times of the reminders; onResume, enableAllReminders and
     * disableAllReminders each rewrite it.
     */
    public Preference remindersPreference = null;
    /**
     * Its checked state and summary are recomputed on every onResume from the stored flag, the
     * active reminders and the permission.
     */
    public SwitchPreferenceCompat enableNotsPreference = null;
    /**
     * Null until onCreatePreferences runs; every reminder method reads and rewrites alarms through
     * it.
     */
    public FavouriteStore remindersStore = null;
    /**
     * The preference manager's preferences; onResume writes the enable key here and reads it back
     * from the same object.
     */
    public SharedPreferences preferences = null;
    /**
     * In-memory notifications flag, overwritten on each onResume and on changes to the enable key.
     */
    public boolean areNotificationsEnabled = true;
    /**
     * Read only in onResume: when true and the permission is now granted, the switch is stored as
     * on and all reminders are rescheduled.
     */
    public boolean isPermissionRequested = false;
    /**
     * Full-screen dialog shown when the switch is turned off while the permission is granted; its
     * three buttons get DialogClickListener codes 0, 1 and 2.
     */
    public Dialog permissionDialog=null;
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Passed as the screen name in every analytics event this class logs.
     */
    public final String tag = getClass().getSimpleName();


    /**
     * Every lookup and listener setup sits in one try, so a preference missing from the XML makes
     * findPreference return null, and the resulting exception skips all remaining setup and is
     * only logged. The fields set here must be assigned before onResume uses them.
     */
    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Inflates the preference XML and installs the resulting screen
        setPreferencesFromResource(R.xml.root_preferences, rootKey);

        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity());
            remindersStore = FavouriteStore.getInstance(requireActivity());
            preferences = getPreferenceManager().getSharedPreferences();

            remindersPreference = findPreference(getString(R.string.pref_reminders_key));
            enableNotsPreference = findPreference(getString(R.string.pref_enable_nots_key));
            Preference shareAppPreference = findPreference(getString(R.string.pref_share_app_key));
            Preference timePreference = findPreference(getString(R.string.pref_notification_time_key));
            Preference themePreference = findPreference(getString(R.string.pref_theme_key));

            Preference helpPreference = findPreference(getString(R.string.pref_help_key));
            Preference appVersionPref = findPreference(getString(R.string.pref_version_key));
            Preference addRemindersPreference = findPreference(getString(R.string.pref_add_reminders_key));
            Preference removeRemindersPreference = findPreference(getString(R.string.pref_remove_key));

            // The theme is read from the default shared preferences, not from the preferences
            // field; the summary shows the raw stored value, falling back to the system-light
            // value.
            SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
            String defaultValue = getString(R.string.pref_theme_system_light_value);
            String theme = defaultPreferences.getString(getString(R.string.pref_theme_key), defaultValue);
            themePreference.setSummary(theme);

            // The same listener classes are reused with different codes, for example
            // ActionListener 1 for the action key and 0 for the version entry, and
            // RemindersListener 1 for time and 0 for adding reminders.
            shareAppPreference.setOnPreferenceClickListener(new ShareListener(this));
            remindersPreference.setOnPreferenceClickListener(new ThemeChangeListener(2, this));
            findPreference(getString(R.string.pref_action_key)).setOnPreferenceClickListener(new ActionListener(this, 1));
            timePreference.setOnPreferenceClickListener(new RemindersListener(this, 1));

            SeekBarPreference fontSizePreference = findPreference(getString(R.string.pref_font_key));
            // The font title shows the stored value passed through AppUtils.snapToStep, with 0
            // when nothing is stored; the seek bar moves in steps of 5.
            int fontSize = preferences.getInt(getString(R.string.pref_font_key),0);
            fontSizePreference.setSeekBarIncrement(5);
            fontSizePreference.setTitle("Font size - " + AppUtils.snapToStep(fontSize));
            fontSizePreference.setOnPreferenceChangeListener(new FontListener(this, 1, fontSizePreference));
            // Rate and pitch default to 100 when not stored; FontListener codes 1, 3 and 2 tell
            // font size, speech rate and pitch apart.
            int speechRate = preferences.getInt(getString(R.string.pref_speech_rate_key),100);
            int speechPitch = preferences.getInt(getString(R.string.pref_pitch_key),100);

            SeekBarPreference speechRatePref = findPreference(getString(R.string.pref_speech_rate_key));
            speechRatePref.setSeekBarIncrement(10);
            speechRatePref.setTitle("Speech rate - ".concat(AppUtils.formatRate(speechRate)));
            speechRatePref.setOnPreferenceChangeListener(new FontListener(this, 3, speechRatePref));

            SeekBarPreference pitchPref = findPreference(getString(R.string.pref_pitch_key));
            pitchPref.setSeekBarIncrement(10);
            pitchPref.setTitle("Pitch - ".concat(AppUtils.formatRate(speechPitch)));
            pitchPref.setOnPreferenceChangeListener(new FontListener(this, 2, pitchPref));

            removeRemindersPreference.setOnPreferenceClickListener(new HelpListener(this,1));
            appVersionPref.setOnPreferenceClickListener(new ActionListener(this,0));
            appVersionPref.setSummary("app version: 2.5");
            addRemindersPreference.setOnPreferenceClickListener(new RemindersListener(this,0));
            helpPreference.setOnPreferenceClickListener(new HelpListener(this,0));
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onResume() {

        // The listener is registered before the write below, so if that write changes the stored
        // value it also reaches onSharedPreferenceChanged, which with the permission granted calls
        // enableAllReminders as well.
        super.onResume();
        // Shared preferences of the attached preference screen
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        if(isPermissionRequested) {
            if(ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                // Written to the same preferences that the switch is read from below.
                preferences.edit().putBoolean(
                       getString(R.string.pref_enable_nots_key), true).apply();
                        areNotificationsEnabled = true;
                       enableAllReminders();
            }
        }

        try {
            // Reminders are sorted by time, and only non-null ones that are on and have non-empty
            // time text are listed; with none listed the summary falls back to the add prompt.
            ArrayList<AlarmItem> reminders = remindersStore.getAlarms();
            sortReminders(reminders);
            int remindersCount = 0;
            StringBuilder reminderTimes = new StringBuilder();
            for (AlarmItem alarm : reminders) {
                if (alarm != null && !(alarm.getAlarmTimeAM_PM().isEmpty()) && alarm.isAlarmOn()) {
                    // A separator is added only once the builder holds non-blank text, so two
                    // active reminders give their two time strings joined by a single ", ".
                    if (reminderTimes.toString().trim().length() > 0) reminderTimes.append(", ");
                    reminderTimes.append(alarm.getAlarmTimeAM_PM());
                    remindersCount++;
                }
            }
            String reminderTimesStr = reminderTimes.toString();
            if (reminderTimesStr.isEmpty()) {
                reminderTimesStr = "Click to add reminders";
            }
            remindersPreference.setSummary(reminderTimesStr);
            // The stored flag (default true) is forced on when any reminder is active and then
            // forced off without the permission. Example: stored false with one active reminder
            // shows checked when granted, unchecked with the "no" summary when not.
            areNotificationsEnabled = this.preferences.getBoolean(
                     getString(R.string.pref_enable_nots_key), true);
            if (remindersCount > 0 && !areNotificationsEnabled) {
                areNotificationsEnabled = true;
            }
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                enableNotsPreference.setSummary(getString(R.string.pref_enable_nots_yes_title));
            } else {
                areNotificationsEnabled = false;
                enableNotsPreference.setSummary(getString(R.string.pref_enable_nots_no_title));
            }
            // setChecked persists its value, and the listener is already registered, so a change
            // here also runs onSharedPreferenceChanged; for example a lost permission turns the
            // switch off and so disables all reminders.
            enableNotsPreference.setChecked(areNotificationsEnabled);
        } catch (Exception e){
            AppUtils.logException(e);
        }
    }

    // Sorts by hour, then by minute within the same hour
    public static void sortReminders(ArrayList<AlarmItem> alarms) {
        int n = alarms.size();
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j <= n-1; j++) {
                if (alarms.get(i).getHour() > alarms.get(j).getHour()) {
                    Collections.swap(alarms, i, j);
                }
            }
        }
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j <= alarms.size() - 1; j++) {
                if (alarms.get(i).getHour() == alarms.get(j).getHour()) {
                    AlarmItem p = alarms.get(i);
                    AlarmItem q = alarms.get(j);
                    if (p.getMinute() > q.getMinute()) {
                        Collections.swap(alarms, alarms.indexOf(p), alarms.indexOf(q));
                    }
                }
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Matches the registration in onResume, so changes made while the fragment is paused are
        // not delivered here.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Only reminders that are on are touched: each is deleted from the store, its scheduled alarm
     * is cancelled by ID, and it is saved again with its on flag cleared. Reminders already off
     * keep their stored record and scheduled state.
     */
    public final void disableAllReminders() {
        try {
            FragmentActivity activity = requireActivity();
            ArrayList<AlarmItem> reminders = remindersStore.getAlarms();
            for (AlarmItem alarm : reminders) {
                if (alarm.isAlarmOn()) {
                    remindersStore.deleteAlarm(alarm);
                    NotificationHelper.cancelAlarm(activity, alarm.getAlarmID());
                    alarm.setAlarmOn(false);
                    remindersStore.saveAlarm(alarm);
                }
            }
            remindersPreference.setSummary("Click to add reminders");
        } catch (Exception ex){
            AppUtils.logException(ex);
        }
    }

    /**
     * A null list does nothing, and an empty list opens NotificationListActivity instead of
     * scheduling. Otherwise every reminder, on or off, has its old alarm cancelled and a new daily
     * alarm scheduled at its hour and minute; the returned ID and the on flag are saved, so the
     * record holds the ID of the alarm now pending. The summary lists all of them in store order,
     * unlike the sorted list in onResume.
     */
    public final void enableAllReminders() {
        try {
            FragmentActivity activity = requireActivity();
            ArrayList<AlarmItem> reminders = remindersStore.getAlarms();
            if(reminders != null) {
                if(reminders.size() == 0) {
                    Intent remindersIntent = new Intent(activity, NotificationListActivity.class);
                    startActivity(remindersIntent);
                }
                else {
                    StringBuilder reminderTimes = new StringBuilder();
                    for (AlarmItem alarm : reminders) {
                        remindersStore.deleteAlarm(alarm);
                        NotificationHelper.cancelAlarm(activity, alarm.getAlarmID());
                        int alarmHour = alarm.getHour();
                        int alarmMinute = alarm.getMinute();
                        long alarmId = NotificationHelper.scheduleDailyAlarm(activity, alarmHour, alarmMinute);
                        alarm.setAlarmID(alarmId);
                        alarm.setAlarmOn(true);
                        remindersStore.saveAlarm(alarm);
                        if (reminderTimes.toString().trim().length() > 0) reminderTimes.append(", ");
                        reminderTimes.append(alarm.getAlarmTimeAM_PM());
                    }
                    remindersPreference.setSummary(reminderTimes.toString());
                }
            }
        } catch (Exception ex){
            AppUtils.logException(ex);
        }
    }

    @Override
    public final void onSharedPreferenceChanged(
             SharedPreferences prefs, String key) {
        // A change written off the main thread is delivered later, possibly once this fragment
        // has left its activity; it has nothing to update then.
        if (!isAdded()) {
            return;
        }
        // Keys are compared by value.
        if (getString(R.string.pref_enable_nots_key).equals(key)) {
            // A missing value counts as off. On with the permission reschedules all reminders; on
            // without it shows a dialog leading to the app settings; off with the permission shows
            // the full-screen confirm dialog instead of disabling at once; off without it disables
            // all reminders.
            boolean on = prefs.getBoolean(key, false);
            // Stays null when setup in onCreatePreferences stopped before this lookup, in which
            // case the enable key is ignored.
            if (remindersPreference != null) {
                boolean isPermissionGranted = (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED );
                if (on) {
                    if(isPermissionGranted) {
                        areNotificationsEnabled = true;
                        enableAllReminders();
                    }
                    else{
                       try{
                           MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
                           builder.setCancelable(true);
                           builder.setTitle(getResources().getString(R.string.permission_rationale, getResources().getString(R.string.app_name)));
                           builder.setMessage(getString(R.string.notification_permission_needed));
                           // SettingsDialogListener code 0 handles the app-settings button and
                           // code 1 the cancel button.
                           builder.setPositiveButton("APP SETTINGS", new SettingsDialogListener(this, 0));
                           builder.setNegativeButton(getString(R.string.cancel), new SettingsDialogListener(this, 1));
                           builder.create().show();
                           AppUtils.logActivityEvent(firebaseAnalytics,tag,"NOT_OPEN_SETTINGS_DIALOG","SHOW_DIALOG");
                       }
                       catch (Exception ex){
                           AppUtils.logException(ex);
                       }
                    }
                } else {
                    if(isPermissionGranted)
                    {
                        try {
                            permissionDialog = new Dialog(requireContext(), R.style.FullScreenDialogStyle);
                            permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // Not cancelable, so back and outside taps don't close it; it is left
                            // through its three buttons.
                            permissionDialog.setCancelable(false);
                            permissionDialog.setContentView(R.layout.dialog_permission);

                            WindowManager.LayoutParams layoutParams = permissionDialog.getWindow().getAttributes();
                            // Changing the attributes object sets the window animation used when
                            // the dialog opens and closes.
                            layoutParams.windowAnimations = R.style.Animation_AppCompat_Dialog;

                            permissionDialog.getWindow().setBackgroundDrawableResource(R.color.dialog_permission_bg);
                            TextView dialogTitle = permissionDialog.findViewById(R.id.permission_dialog_title);
                            TextView dialogMessage = permissionDialog.findViewById(R.id.permission_dialog_message);
                            MaterialButton allowButton = permissionDialog.findViewById(R.id.permission_allow_button);
                            MaterialButton disableButton = permissionDialog.findViewById(R.id.permission_disable_button);
                            AppCompatImageView closeButton = permissionDialog.findViewById(R.id.permission_close_button);

                            dialogTitle.setText(getString(R.string.enable_notifications_title));
                            dialogMessage.setText(getString(R.string.enable_notifications_message));
                            allowButton.setText("Allow Notifications");
                            disableButton.setText("Disable");
                            disableButton.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.red_200));
                            disableButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.button_text));

                            allowButton.setOnClickListener(new DialogClickListener(this, 0));
                            disableButton.setOnClickListener(new DialogClickListener(this, 1));
                            closeButton.setOnClickListener(new DialogClickListener(this, 2));
                            permissionDialog.show();
                            AppUtils.logActivityEvent(firebaseAnalytics, tag, "SETTINGS", "NOT_SHOW_DIALOG");
                        } catch (Exception ex) {
                            AppUtils.logException(ex);
                        }
                    }
                    else {
                        // Without the permission, turning the switch off disables reminders
                        // directly, with no dialog.
                        areNotificationsEnabled = false;
                        disableAllReminders();
                        AdManager.incrementActionCount();
                    }
                }
            }
        } else if (getString(R.string.pref_theme_key).equals(key)) {
            // Light maps to MODE_NIGHT_NO and night to MODE_NIGHT_YES; any other value, including
            // the system-light default, follows the system.
            String theme = prefs.getString(key, getString( R.string.pref_theme_system_light_value));
            try {
                if(theme.equals(getString(R.string.pref_theme_light_mode_value))) {
                    AppCompatDelegate.setDefaultNightMode((AppCompatDelegate.MODE_NIGHT_NO));
                    AppUtils.logActivityEvent(firebaseAnalytics, tag, "SETTINGS", "LIGHT_MODE");
                }
                else if(theme.equals(getString(R.string.pref_theme_night_mode_value))) {
                    AppCompatDelegate.setDefaultNightMode((AppCompatDelegate.MODE_NIGHT_YES));
                    AppUtils.logActivityEvent(firebaseAnalytics, tag, "SETTINGS", "NIGHT_MODE");
                }
                else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                    AppUtils.logActivityEvent(firebaseAnalytics, tag, "SETTINGS", "DEFAULT_MODE");
                }
                // Recreating applies the new night mode at once; the parent activity, when there
                // is one, is recreated too.
                requireActivity().recreate();
                if(getActivity() != null && getActivity().getParent() != null)
                    getActivity().getParent().recreate();
            }
            catch (Exception ex) {
                AppUtils.logException(ex);
            }
        } else if (getString(R.string.pref_random_images_key).equals(key)) {
            // The remaining keys only log an event whose name is a prefix plus ENABLED or
            // DISABLED, e.g. turning random images on logs "PICTURE_NOT_ENABLED"; a missing value
            // counts as off.
            boolean isOn = prefs.getBoolean(key, false);
            String flag = isOn ? "ENABLED" : "DISABLED";
            AppUtils.logActivityEvent(firebaseAnalytics,tag,"SETTINGS","PICTURE_NOT_"+flag);
        }
        else if(getString(R.string.pref_random_videos_key).equals(key))
        {
            boolean isOn = prefs.getBoolean(key, false);
            String flag = isOn ? "ENABLED" : "DISABLED";
            AppUtils.logActivityEvent(firebaseAnalytics,tag,"SETTINGS","VIDEO_NOT_"+flag);
        }
        else if(getString(R.string.pref_remote_data_key).equals(key))
        {
            boolean isOn = prefs.getBoolean(key, false);
            String flag = isOn ? "ENABLED" : "DISABLED";
            AppUtils.logActivityEvent(firebaseAnalytics,tag,"SETTINGS","REMOTE_NOT_"+flag);
        }
        else if(getString(R.string.pref_article_key).equals(key))
        {
            boolean isOn = prefs.getBoolean(key, false);
            String flag = isOn ? "ENABLED" : "DISABLED";
            AppUtils.logActivityEvent(firebaseAnalytics,tag,"SETTINGS","ARTICLE_NOT_"+flag);
        }
    }
}
