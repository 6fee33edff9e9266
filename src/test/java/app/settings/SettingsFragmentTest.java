/*
 * Tests SettingsActivity and its SettingsFragment under Robolectric. Most tests build the activity
 * with open(), which keeps the controller so a test can later pause and resume it. Each test then
 * acts on preferences and reads back the stored reminders, the AlarmManager schedule, the started
 * intents and the recorded analytics events. Reminders are AlarmItem objects kept in
 * FavouriteStore, and storedAlarms() refreshes the store so reads see what the fragment wrote.
 * fresh() clears the store and events before each test, and nightMode() restores the global night
 * mode after each, because both are process-wide.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceManager;
import androidx.preference.SeekBarPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.psychologicalfactsmulti.AppRun;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.activities.NotificationListActivity;
import com.galnonia.psychologicalfactsmulti.activities.SettingsActivity;
import com.galnonia.psychologicalfactsmulti.models.AlarmItem;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.ads.FavouriteStore;

/**
 * The settings screen: opened from the main menu, theme, notifications on and off with and without
 * the permission, the reminders summary, the sliders, the preferences that open something or
 * change the reminders, and the switches that only log.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    Context app;
    SharedPreferences prefs;
    /**
     * Set by open(); used by lastStarted() and by the pause/resume steps that re-run the
     * fragment's resume logic.
     */
    ActivityController<SettingsActivity> controller;

    @Before
    public void fresh() {
        FavouriteStore.reset();
        FirebaseAnalytics.loggedEvents.clear();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @After
    public void nightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void opensFromTheMainMenuWithItsPreferences() throws Exception {
        AppRun.serve();
        AppRun.installDatabase();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = AppRun.launch(MainActivity.class, new Intent(app, MainActivity.class));
        AppRun.settle(1000);
        // The settings screen is started from the options menu; AppRun.nextStarted is given up to
        // 1000 ms to return the resulting intent.
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        Intent intent = AppRun.nextStarted(main, 1000);
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        SettingsActivity settings = AppRun.launch(SettingsActivity.class, intent);
        assertEquals(app.getString(R.string.settings_screen_title), ((Toolbar) settings.findViewById(R.id.settings_toolbar)).getTitle().toString());
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.container);
        // With nothing stored, the theme summary is "system" and each slider title shows its
        // default value after the dash.
        assertEquals("system", find(fragment, R.string.pref_theme_key).getSummary().toString());
        assertEquals("Font size - 15.0", find(fragment, R.string.pref_font_key).getTitle().toString());
        assertEquals("Speech rate - 1.0", find(fragment, R.string.pref_speech_rate_key).getTitle().toString());
        assertEquals("Pitch - 1.0", find(fragment, R.string.pref_pitch_key).getTitle().toString());
        assertEquals("app version: 2.5", find(fragment, R.string.pref_version_key).getSummary().toString());
        // The main screen made the two default reminders on its first run.
        assertEquals("08:00 AM, 08:00 PM", fragment.remindersPreference.getSummary().toString());
    }

    @Test
    public void themeFollowsTheChoice() {
        String[] values = {"night", "light", "system"};
        int[] modes = {AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM};
        String[] events = {"NIGHT_MODE", "LIGHT_MODE", "DEFAULT_MODE"};
        // The screen's recreation is posted; it is left unrun (under Robolectric the app's own
        // recreate() after AppCompat's trips over the window's sync barrier).
        SettingsFragment fragment = open();
        // The three arrays line up by index: each theme value must set its night mode and log its
        // SETTINGS event.
        for (int i = 0; i < values.length; i++) {
            ((ListPreference) find(fragment, R.string.pref_theme_key)).setValue(values[i]);
            assertEquals(modes[i], AppCompatDelegate.getDefaultNightMode());
            assertTrue(logged("SETTINGS", events[i]));
        }
    }

    @Test
    public void notificationsOnReschedulesEachReminderUnderItsLongId() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Notifications are stored off and every reminder off, so the click below is the off-to-on
        // path with the permission granted.
        prefs.edit().putBoolean(app.getString(R.string.pref_enable_nots_key), false).commit();
        saveAlarm(8, 0, "08:00 AM", 100L, false);
        saveAlarm(9, 0, "09:00 AM", 200L, false);
        saveAlarm(10, 0, "10:00 AM", 300L, false);
        SettingsFragment fragment = open();
        assertFalse(fragment.enableNotsPreference.isChecked());

        // Each of the three reminders is rescheduled.
        fragment.enableNotsPreference.performClick();
        assertEquals(3, storedAlarms().size());
        AlarmItem alarm = storedAlarms().get(0);
        for (AlarmItem each : storedAlarms()) assertTrue(each.isAlarmOn());
        // The id is the trigger time in ms, far beyond an int, and is the alarm that is scheduled.
        assertTrue(alarm.getAlarmID() > Integer.MAX_VALUE);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(3, alarms.getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms.getScheduledAlarms()) {
            // Each scheduled trigger time must equal the id of some stored reminder, tying the
            // schedule to the store.
            assertTrue(storedAlarms().stream().anyMatch(a -> a.getAlarmID() == scheduled.getTriggerAtMs()));
        }
        assertEquals("08:00 AM, 09:00 AM, 10:00 AM", fragment.remindersPreference.getSummary().toString());

        // With no reminders, turning notifications on opens the reminders list.
        new HelpListener(fragment, 1).onPreferenceClick(null);
        fragment.enableNotsPreference.performClick();
        fragment.enableNotsPreference.performClick();
        assertEquals(NotificationListActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void notificationsOnWithoutPermissionSendsToTheSystemSettingsAndEnablesOnReturn() {
        // No permission is granted here, so turning notifications on must first ask and send the
        // user to system settings.
        prefs.edit().putBoolean(app.getString(R.string.pref_enable_nots_key), false).commit();
        saveAlarm(8, 0, "08:00 AM", 100L, false);
        SettingsFragment fragment = open();
        fragment.enableNotsPreference.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog button, so the flag and the started intent are in
        // place before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.isPermissionRequested);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, lastStarted().getAction());

        // Back from the system settings with the permission given: the switch is stored on, shown
        // on (read from the same store), and the reminders run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Pausing and resuming makes the fragment re-check the permission on resume, which is when
        // it stores and shows the switch on and reschedules.
        controller.pause().resume();
        assertTrue(prefs.getBoolean(app.getString(R.string.pref_enable_nots_key), false));
        assertTrue(fragment.enableNotsPreference.isChecked());
        assertTrue(storedAlarms().get(0).isAlarmOn());
        assertEquals("08:00 AM", fragment.remindersPreference.getSummary().toString());
    }

    @Test
    public void notificationsOffAsksThenDisablesOrKeepsTheReminders() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // All three reminders start on, and with the permission granted the switch shows checked.
        saveAlarm(8, 0, "08:00 AM", 100L, true);
        saveAlarm(9, 0, "09:00 AM", 200L, true);
        saveAlarm(10, 0, "10:00 AM", 300L, true);
        SettingsFragment fragment = open();
        assertTrue(fragment.enableNotsPreference.isChecked());

        // Close keeps notifications on.
        fragment.enableNotsPreference.performClick();
        assertTrue(fragment.permissionDialog.isShowing());
        // Close dismisses the dialog and logs NOT_CLOSE but leaves the switch and the reminders
        // untouched.
        fragment.permissionDialog.findViewById(R.id.permission_close_button).performClick();
        assertFalse(fragment.permissionDialog.isShowing());
        assertTrue(fragment.enableNotsPreference.isChecked());
        assertTrue(logged("SETTINGS", "NOT_CLOSE"));

        // Disable turns every reminder off and cancels its alarm.
        fragment.enableNotsPreference.performClick();
        Dialog asked = fragment.permissionDialog;
        // Disable turns off every stored reminder and cancels all alarms, so the reminders summary
        // falls back to its empty-state text.
        asked.findViewById(R.id.permission_disable_button).performClick();
        assertFalse(asked.isShowing());
        for (AlarmItem each : storedAlarms()) assertFalse(each.isAlarmOn());
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        assertEquals("Click to add reminders", fragment.remindersPreference.getSummary().toString());
        assertTrue(logged("SETTINGS", "NOT_DISABLE"));
    }

    @Test
    public void resumeListsTheActiveRemindersByTime() {
        // Saved out of time order and with the noon reminder off, so the summary must sort by time
        // and list only active reminders.
        saveAlarm(21, 30, "09:30 PM", 1L, true);
        saveAlarm(8, 0, "08:00 AM", 2L, true);
        saveAlarm(12, 0, "12:00 PM", 3L, false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SettingsFragment fragment = open();
        assertEquals("08:00 AM, 09:30 PM", fragment.remindersPreference.getSummary().toString());
        assertTrue(fragment.enableNotsPreference.isChecked());
        // Without the permission the switch shows off, which turns every reminder off.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // On resume without the permission, the fragment forces the switch off, shows the
        // no-permission summary and turns every reminder off.
        controller.pause().resume();
        assertFalse(fragment.enableNotsPreference.isChecked());
        assertEquals(app.getString(R.string.pref_enable_nots_no_title), fragment.enableNotsPreference.getSummary().toString());
        for (AlarmItem each : storedAlarms()) assertFalse(each.isAlarmOn());
        assertEquals("Click to add reminders", fragment.remindersPreference.getSummary().toString());
    }

    @Test
    public void slidersShowTheirValueInTheTitle() {
        SettingsFragment fragment = open();
        int[] keys = {R.string.pref_font_key, R.string.pref_speech_rate_key, R.string.pref_pitch_key};
        String[] titles = {"Font size - 18.0", "Speech rate - 1.1", "Pitch - 1.1"};
        // The stored number is the seek bar's progress, not the value shown in the title. Speech
        // rate and pitch store 110 for 1.1 (hundredths), and the font slider stores 5 for 18.0.
        int[] stored = {5, 110, 110};
        for (int i = 0; i < keys.length; i++) {
            SeekBarPreference slider = (SeekBarPreference) find(fragment, keys[i]);
            // The user drags the slider one step.
            SeekBar bar = rowOf(fragment, slider).findViewById(R.id.seekbar);
            bar.setProgress(bar.getProgress() + bar.getKeyProgressIncrement());
            // The change listener is invoked by hand with fromUser true, so the preference reacts
            // as it would to a drag and updates both its title and the stored value.
            shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, bar.getProgress(), true);
            assertEquals(titles[i], slider.getTitle().toString());
            assertEquals(stored[i], prefs.getInt(app.getString(keys[i]), -1));
        }
    }

    @Test
    public void preferenceTapsOpenTheirTargets() {
        SettingsFragment fragment = open();
        find(fragment, R.string.pref_reminders_key).performClick();
        // lastStarted drains the queue each time, so each assertion reads only the intent from the
        // tap just before it.
        assertEquals(NotificationListActivity.class.getName(), lastStarted().getComponent().getClassName());

        find(fragment, R.string.pref_help_key).performClick();
        // Help starts a chooser around a send intent whose selector is mailto: and whose recipient
        // is contact_us_mail.
        Intent mail = lastStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getSelector().getDataString());
        assertEquals(app.getString(R.string.contact_us_mail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        find(fragment, R.string.pref_version_key).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), lastStarted().getDataString());

        find(fragment, R.string.pref_share_app_key).performClick();
        Intent share = lastStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app.getPackageName()));
        for (String event : new String[] {"REMINDERS", "HELP", "APP_VERSION", "SHARE_APP"}) {
            assertTrue(event, logged("SETTINGS", event));
        }
    }

    @Test
    public void addReminderSetTimeAndRemoveAll() {
        SettingsFragment fragment = open();
        find(fragment, R.string.pref_add_reminders_key).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(21, 30);
        // Confirming 21:30 must store a new reminder that is on, with the trigger time as its id,
        // and schedule an alarm at exactly that id.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlarmItem added = storedAlarms().get(0);
        assertTrue(added.isAlarmOn());
        assertEquals(21, added.getHour());
        assertTrue(added.getAlarmID() > Integer.MAX_VALUE);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(added.getAlarmID(), alarms.getNextScheduledAlarm().getTriggerAtMs());
        assertEquals("09:30 PM", fragment.remindersPreference.getSummary().toString());

        Preference time = find(fragment, R.string.pref_notification_time_key);
        time.performClick();
        picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The notification-time picker opens at hour 8 because nothing is stored yet. The choice
        // is stored as 24-hour "HH:mm" and summarised in 12-hour form with AM or PM.
        assertEquals(8, shadowOf(picker).getHourOfDay());
        picker.updateTime(7, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("07:15", prefs.getString("KEY_NOTIFICATION_DATE_TIME", ""));
        assertEquals("07:15 AM", time.getSummary().toString());

        // Remove clears every stored reminder and cancels every scheduled alarm.
        find(fragment, R.string.pref_remove_key).performClick();
        assertTrue(storedAlarms().isEmpty());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals("Click to add reminders", fragment.remindersPreference.getSummary().toString());
    }

    @Test
    public void notificationKindSwitchesLogTheirState() {
        SettingsFragment fragment = open();
        int[] keys = {R.string.pref_random_images_key, R.string.pref_random_videos_key, R.string.pref_remote_data_key, R.string.pref_article_key};
        String[] events = {"PICTURE_NOT_DISABLED", "VIDEO_NOT_DISABLED", "REMOTE_NOT_DISABLED", "ARTICLE_NOT_DISABLED"};
        for (int i = 0; i < keys.length; i++) {
            // Each switch starts on, so one click turns it off and must log its *_NOT_DISABLED
            // event.
            find(fragment, keys[i]).performClick();
            assertTrue(events[i], logged("SETTINGS", events[i]));
        }
        // A key equal in value but another String object (as a write from elsewhere gives) is
        // still recognised.
        prefs.edit().putBoolean(new String(app.getString(R.string.pref_random_images_key)), true).commit();
        assertTrue(logged("SETTINGS", "PICTURE_NOT_ENABLED"));
    }

    private SettingsFragment open() {
        // setup() takes the activity through create, start and resume, so the fragment is attached
        // and its preferences are bound before the test reads them.
        controller = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup();
        return (SettingsFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static Preference find(SettingsFragment fragment, int key) {
        // A missing key fails the test here instead of as a NullPointerException further on.
        Preference preference = fragment.findPreference(fragment.getString(key));
        assertNotNull(preference);
        return preference;
    }

    /** The row of preference in the laid-out list. */
    private static View rowOf(SettingsFragment fragment, Preference preference) {
        RecyclerView list = fragment.getListView();
        // A fixed 480 × 8000 px layout is tall enough to bind every row, so the view holder for
        // the preference is never null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        int position = ((PreferenceGroupAdapter) list.getAdapter()).getPreferenceAdapterPosition(preference);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent lastStarted() {
        Intent last = null;
        // Drains every queued intent, keeping the last one, and fails if the tap started nothing.
        for (Intent next; (next = shadowOf(controller.get()).getNextStartedActivity()) != null; ) {
            last = next;
        }
        assertNotNull(last);
        return last;
    }

    private void saveAlarm(int hour, int minute, String label, long id, boolean on) {
        AlarmItem alarm = new AlarmItem();
        alarm.setHour(hour);
        alarm.setMinute(minute);
        alarm.setAlarmTimeAM_PM(label);
        // The id is stored exactly as given; the tests above show the fragment replacing it with
        // the trigger time when it schedules the reminder.
        alarm.setAlarmID(id);
        alarm.setAlarmOn(on);
        FavouriteStore.getInstance(app).saveAlarm(alarm);
    }

    /** The reminders as stored, read afresh from the preferences. */
    private List<AlarmItem> storedAlarms() {
        FavouriteStore.refresh();
        return FavouriteStore.getInstance(app).getAlarms();
    }

    private static boolean logged(String key, String value) {
        // Matches any recorded event whose params hold value under key, whatever the event name or
        // order. Events from earlier steps of the same test count too, since the list is cleared
        // only in fresh().
        for (FirebaseAnalytics.LoggedEvent e : FirebaseAnalytics.loggedEvents) {
            if (value.equals(e.params.getString(key))) {
                return true;
            }
        }
        return false;
    }
}
