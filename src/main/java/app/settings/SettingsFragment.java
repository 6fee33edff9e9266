package app.settings;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.FavouriteStore;
import app.listeners.FontListener;
import app.listeners.ShareListener;
import app.listeners.SpeechRateListener;
import app.main.ThemeChangeListener;
import app.notify.NotificationHelper;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceInflater;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.NotificationListActivity;
import com.galnonia.psychologicalfactsmulti.models.AlarmItem;

import g.j_2;

import java.util.ArrayList;
import java.util.Collections;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener
{
    public Preference remindersPreference = null;
    public SwitchPreferenceCompat enableNotsPreference = null;
    public FavouriteStore remindersStore = null;
    public SharedPreferences preferences = null;
    public boolean areNotificationsEnabled = true;
    public boolean isPermissionRequested = false;
    public Dialog permissionDialog=null;
    public FirebaseAnalytics firebaseAnalytics;
    public final String tag = getClass().getSimpleName();


    @Override
    public final void h0(String rootKey) {
        // Inflates the preference XML and installs the resulting screen
        PreferenceManager preferenceManager = p0;
        if (preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        Context context = a0();
        // The flag is set for the duration of inflation and cleared once pending edits have been
        // applied.
        preferenceManager.e = true;
        PreferenceScreen screen;
        PreferenceInflater inflater = new PreferenceInflater(context, preferenceManager);
        XmlResourceParser parser = context.getResources().getXml(R.xml.root_preferences);
        PreferenceGroup inflated;
        // The parser is closed in finally, so it is released even when inflation throws.
        try {
            inflated = inflater.c(parser);
        } finally {
            parser.close();
        }
        PreferenceScreen rootPreferences = (PreferenceScreen) inflated;
        rootPreferences.w(preferenceManager);
        SharedPreferences.Editor editor = preferenceManager.d;
        if (editor != null) {
            editor.apply();
        }
        preferenceManager.e = false;
        // A non-null rootKey must name a PreferenceScreen in the inflated tree, otherwise
        // IllegalArgumentException is thrown.
        if (rootKey != null) {
            Preference root = rootPreferences.Q(rootKey);
            if (!(root instanceof PreferenceScreen)) {
                throw new IllegalArgumentException(
                        TextUtils.concat("Preference object with key ", rootKey, " is not a PreferenceScreen")
                                .toString());
            }
            screen = (PreferenceScreen) root;
        } else {
            screen = rootPreferences;
        }
        preferenceManager = p0;
        PreferenceGroup oldScreen = preferenceManager.g;
        // The screen is replaced only when it differs from the current one, and the old one is
        // detached first.
        if (screen != oldScreen) {
            if (oldScreen != null) {
                oldScreen.z();
            }
            preferenceManager.g = screen;
            if (screen != null) {
                r0 = true;
                if (s0) {
                    Handler handler = u0;
                    // Message 1 is posted only if none is already pending, so repeated calls queue
                    // at most one.
                    if (!handler.hasMessages(1)) {
                        handler.obtainMessage(1).sendToTarget();
                    }
                }
            }
        }

        // Any exception in this block is logged and the rest of the setup is skipped, so
        // preferences after the failing line get no listener or summary.
        try {
            y();
            firebaseAnalytics = FirebaseAnalytics.getInstance(v());
            remindersStore = FavouriteStore.getInstance(v());
            // The stored notification time is read but not used here
            ((SharedPreferences) remindersStore.preferences).getString("KEY_NOTIFICATION_DATE_TIME", "08:00");
            preferences = this.p0.e();

            remindersPreference = g0(C(R.string.pref_reminders_key));
            enableNotsPreference = (SwitchPreferenceCompat) g0(C(R.string.pref_enable_nots_key));
            Preference shareAppPreference = g0(C(R.string.pref_share_app_key));
            Preference timePreference = g0(C(R.string.pref_notification_time_key));
            Preference themePreference = g0(C(R.string.pref_theme_key));

            Preference helpPreference = g0(C(R.string.pref_help_key));
            Preference appVersionPref = g0(C(R.string.pref_version_key));
            Preference addRemindersPreference = g0(C(R.string.pref_add_reminders_key));
            Preference removeRemindersPreference = g0(C(R.string.pref_remove_key));

            SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(x());
            String defaultValue = C(R.string.pref_theme_system_light_value);
            // The stored theme is shown, falling back to the system light value when none is
            // stored.
            String theme = defaultPreferences.getString(C(R.string.pref_theme_key), defaultValue);
            themePreference.M(theme);

            shareAppPreference.z = new ShareListener(this);
            remindersPreference.z = new ThemeChangeListener(2, this);
            g0(C(R.string.pref_action_key)).z = new ActionListener(this, 1);
            timePreference.z = new RemindersListener(this, 1);

            SeekBarPreference fontSizePreference = (SeekBarPreference) g0(C(R.string.pref_font_key));
            // The font value defaults to 0 when none is stored; speech rate and pitch below
            // default to 100.
            int speechValue = preferences.getInt(C(R.string.pref_font_key),0);
            fontSizePreference.Q(5);
            fontSizePreference.N("Font size - " + AppUtils.snapToStep(speechValue));
            fontSizePreference.y = new FontListener(this, 1, fontSizePreference);
            int speechRate = preferences.getInt(C(R.string.pref_speech_rate_key),100);
            int speechPitch = preferences.getInt(C(R.string.pref_pitch_key),100);

            SeekBarPreference speechRatePref = (SeekBarPreference) g0(C(R.string.pref_speech_rate_key));
            speechRatePref.Q(10);
            speechRatePref.N("Speech rate - ".concat(AppUtils.formatRating(speechRate)));
            speechRatePref.y = new SpeechRateListener(this, 3, speechRatePref);

            SeekBarPreference pitchChange = (SeekBarPreference) g0(C(R.string.pref_pitch_key));
            pitchChange.Q(10);
            pitchChange.N("Pitch - ".concat(AppUtils.formatRating(speechPitch)));
            pitchChange.y = new FavouriteStore(this, pitchChange);

            removeRemindersPreference.z = new HelpListener(this,1);
            appVersionPref.z = new ActionListener(this,0);
            appVersionPref.M("app version: 2.5");
            addRemindersPreference.z = new RemindersListener(this,0);
            helpPreference.z = new HelpListener(this,0);
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
    }

    @Override
    public final void N() {
        W=true;
    }

    @Override
    public final void S() {

        W=true;
        // Shared preferences of the attached preference screen
        PreferenceManager prefsManager = p0.g.v;
        (prefsManager != null ? prefsManager.e() : null).registerOnSharedPreferenceChangeListener(this);

        // Handles the return from a permission request. If the permission has since been granted,
        // the stored flag is set to true and every reminder is rescheduled.
        if(isPermissionRequested) {
            if(ContextCompat.checkSelfPermission(v(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                remindersStore.putBoolean(
                       C(R.string.pref_enable_nots_key), true);
                        areNotificationsEnabled = true;
                       enableAllReminders();
            }
        }

        try {
            ArrayList<AlarmItem> reminders = remindersStore.getAlarms();
            sortReminders(reminders);
            int remindersCount = 0;
            StringBuilder reminderTimes = new StringBuilder();
            for (AlarmItem alarm : reminders) {
                // Only reminders that are on and have a non-empty time are listed and counted.
                if (alarm != null && !(alarm.getAlarmTimeAM_PM().isEmpty()) && alarm.isAlarmOn()) {
                    // A separator is added only once the text already holds an entry, giving "8:00
                    // AM, 9:30 PM" without a leading comma.
                    if (reminderTimes.toString().trim().length() > 0) reminderTimes.append(", ");
                    reminderTimes.append(alarm.getAlarmTimeAM_PM());
                    remindersCount++;
                }
            }
            String reminderTimesStr = reminderTimes.toString();
            // With no active reminders the summary prompts the user to add one.
            if (reminderTimesStr.isEmpty()) {
                reminderTimesStr = "Click to add reminders";
            }
            remindersPreference.M(reminderTimesStr);
            areNotificationsEnabled = this.preferences.getBoolean(
                     C(R.string.pref_enable_nots_key), true);
            // Any active reminder turns the switch state on, even if the stored flag is off.
            if (remindersCount > 0 && !areNotificationsEnabled) {
                areNotificationsEnabled = true;
            }
            // Without the notification permission the switch is always shown off, overriding both
            // the stored flag and active reminders.
            if (ContextCompat.checkSelfPermission(v(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                enableNotsPreference.M(C(R.string.pref_enable_nots_yes_title));
            } else {
                areNotificationsEnabled = false;
                enableNotsPreference.M(C(R.string.pref_enable_nots_no_title));
            }
            enableNotsPreference.Q(areNotificationsEnabled);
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
    public final void R() {
        W = true;
        PreferenceManager prefsManager = p0.g.v;
        (prefsManager != null ? prefsManager.e() : null).unregisterOnSharedPreferenceChangeListener(this);
    }

    public final void disableAllReminders() {
        try {
            j_2 activity = v();
            ArrayList<AlarmItem> reminders = remindersStore.getAlarms();
            reminders.size();
            // Only reminders that are on are cancelled and saved back as off; reminders already
            // off are left unchanged.
            for (AlarmItem alarm : reminders) {
                if (alarm.isAlarmOn()) {
                    remindersStore.deleteAlarm(alarm);
                    NotificationHelper.cancelAlarm(activity, alarm.getAlarmID());
                    alarm.setAlarmOn(false);
                    remindersStore.saveAlarm(alarm);
                } else {
                    int alarmId = alarm.getAlarmID();
                    boolean isAlarmOn =alarm.isAlarmOn();
                }
            }
            // The summary is reset even if no reminder was on.
            remindersPreference.M("Click to add reminders");
        } catch (Exception ex){
            AppUtils.logException(ex);
        }
    }

    public final void enableAllReminders() {
        try {
            j_2 activity = v();
            ArrayList<AlarmItem> reminders = remindersStore.getAlarms();
            if(reminders != null) {
                // With no reminders there is nothing to reschedule, so the reminders list screen
                // is opened instead. A null list does nothing.
                if(reminders.size() == 0) {
                    Intent remindersIntent = new Intent(activity, NotificationListActivity.class);
                    f0(remindersIntent);
                }
                else {
                    StringBuilder reminderTimes = new StringBuilder();
                    // Each reminder is removed and its old alarm cancelled before a new daily
                    // alarm is scheduled. The reminder is then saved under the newly returned ID,
                    // so the old ID is never left scheduled.
                    for (AlarmItem alarm : reminders) {
                        remindersStore.deleteAlarm(alarm);
                        NotificationHelper.cancelAlarm(activity, alarm.getAlarmID());
                        int alarmHour = alarm.getHour();
                        int alarmMinute = alarm.getMinute();
                        int alarmId = NotificationHelper.scheduleDailyAlarm(activity, alarmHour, alarmMinute);
                        alarm.setAlarmID(alarmId);
                        alarm.setAlarmOn(true);
                        remindersStore.saveAlarm(alarm);
                        if (reminderTimes.toString().trim().length() > 0) reminderTimes.append(", ");
                        reminderTimes.append(alarm.getAlarmTimeAM_PM());
                    }
                    remindersPreference.M(reminderTimes.toString());
                }
            }
        } catch (Exception ex){
            AppUtils.logException(ex);
        }
    }

    @Override
    public final void onSharedPreferenceChanged(
             SharedPreferences prefs, String key) {
        // Keys are compared with ==, so a branch runs only when the key is the same String object
        // as the one returned for that resource.
        if (key == (C(R.string.pref_enable_nots_key))) {
            boolean on = prefs.getBoolean(key, false);
            if (remindersPreference != null) {
                boolean isPermissionGranted = (ContextCompat.checkSelfPermission(v(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED );
                if (on) {
                    if(isPermissionGranted) {
                        areNotificationsEnabled = true;
                        enableAllReminders();
                    }
                    else{
                       try{
                           s3.b_2 builder = new s3.b_2(x());
                           g.d_2 params = (g.d_2) builder.w_3;
                           params.l = true;
                           params.d = B().getString(R.string.permission_rationale, B().getString(R.string.app_name));
                           params.f = C(R.string.notification_permission_needed);
                           builder.y("APP SETTINGS", new SettingsDialogListener(this, 0));
                           builder.x(C(R.string.cancel), new SettingsDialogListener(this, 1));
                           builder.g().show();
                           AppUtils.logActivityEvent(firebaseAnalytics,tag,"NOT_OPEN_SETTINGS_DIALOG","SHOW_DIALOG");
                       }
                       catch (Exception ex){
                           AppUtils.logException(ex);
                       }
                    }
                } else {
                    // Turning the switch off while permission is granted does not disable
                    // reminders here. It shows a confirmation dialog whose buttons decide what
                    // happens.
                    if(isPermissionGranted)
                    {
                        try {
                            permissionDialog = new Dialog(x(), R.style.FullScreenDialogStyle);
                            permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            permissionDialog.setCancelable(false);
                            permissionDialog.setContentView(R.layout.dialog_permission);

                            WindowManager.LayoutParams lp = permissionDialog.getWindow().getAttributes();
                            lp.windowAnimations = R.style.Animation_AppCompat_Dialog;

                            permissionDialog.getWindow().setBackgroundDrawableResource(R.color.dialog_permission_bg);
                            TextView dialogTitle = permissionDialog.findViewById(R.id.permission_dialog_title);
                            TextView dialogMessage = permissionDialog.findViewById(R.id.permission_dialog_message);
                            MaterialButton allowButton = permissionDialog.findViewById(R.id.permission_allow_button);
                            MaterialButton disableButton = permissionDialog.findViewById(R.id.permission_disable_button);
                            AppCompatImageView closeButton = permissionDialog.findViewById(R.id.permission_close_button);

                            dialogTitle.setText(C(R.string.enable_notifications_title));
                            dialogMessage.setText(C(R.string.enable_notifications_message));
                            allowButton.setText("Allow Notifications");
                            disableButton.setText("Disable");
                            disableButton.setBackgroundColor(G.b_2.a(x(), R.color.red_200));
                            disableButton.setTextColor(G.b_2.a(x(), R.color.button_text));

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
                        // Without the permission, switching off disables all reminders at once.
                        areNotificationsEnabled = false;
                        disableAllReminders();
                        AdManager.incrementSessionCount();
                    }
                }
            }
        } else if (key == C(R.string.pref_theme_key)) {
            // If no theme is stored, the system light value is used.
            String theme = prefs.getString(key, C( R.string.pref_theme_system_light_value));
            try {
                if(theme.equals(C(R.string.pref_theme_light_mode_value))) {
                    AppCompatDelegate.setDefaultNightMode((AppCompatDelegate.MODE_NIGHT_NO));
                    AppUtils.logActivityEvent(firebaseAnalytics, tag, "SETTINGS", "LIGHT_MODE");
                }
                else if(theme.equals(C(R.string.pref_theme_night_mode_value))) {
                    AppCompatDelegate.setDefaultNightMode((AppCompatDelegate.MODE_NIGHT_YES));
                    AppUtils.logActivityEvent(firebaseAnalytics, tag, "SETTINGS", "NIGHT_MODE");
                }
                else {
                    // Any value other than light or night falls back to following the system
                    // setting.
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                    AppUtils.logActivityEvent(firebaseAnalytics, tag, "SETTINGS", "DEFAULT_MODE");
                }
                // The activity is recreated so the new night mode takes effect, and so is its
                // parent when one exists.
                v().recreate();
                if(v() != null && v().getParent() != null)
                    v().getParent().recreate();
            }
            catch (Exception ex) {
                AppUtils.logException(ex);
            }
        } else if (key == C(R.string.pref_random_images_key)) {
            boolean isOn = prefs.getBoolean(key, false);
            String flag = isOn ? "ENABLED" : "DISABLED";
            AppUtils.logActivityEvent(firebaseAnalytics,tag,"SETTINGS","PICTURE_NOT_"+flag);
        }
        else if(key == C(R.string.pref_random_videos_key))
        {
            boolean isOn = prefs.getBoolean(key, false);
            String flag = isOn ? "ENABLED" : "DISABLED";
            AppUtils.logActivityEvent(firebaseAnalytics,tag,"SETTINGS","VIDEO_NOT_"+flag);
        }
        else if(key == C(R.string.pref_remote_data_key))
        {
            boolean isOn = prefs.getBoolean(key, false);
            String flag = isOn ? "ENABLED" : "DISABLED";
            AppUtils.logActivityEvent(firebaseAnalytics,tag,"SETTINGS","REMOTE_NOT_"+flag);
        }
        else if(key == C(R.string.pref_article_key))
        {
            boolean isOn = prefs.getBoolean(key, false);
            String flag = isOn ? "ENABLED" : "DISABLED";
            AppUtils.logActivityEvent(firebaseAnalytics,tag,"SETTINGS","ARTICLE_NOT_"+flag);
        }
    }
}
