/*
 * Tests the daily reminder flow from scheduling down to the screens. setUp clears the shared
 * static state in FavouriteStore and NotificationHelper.prefs before each test. Two helpers read
 * state back: alarms() reads what the shadow AlarmManager holds, and stored() reads what
 * FavouriteStore saved. The tests first call NotificationHelper directly, then drive the reminders
 * list through its add button, rows, switch, time picker and popup menu, and finally launch
 * MainActivity with the tap intent of a posted notification.
 */
package com.galnonia.psychologicalfactsmulti.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.psychologicalfactsmulti.AppRun;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.models.AlarmItem;
import com.galnonia.psychologicalfactsmulti.models.NotificationItem;
import com.galnonia.psychologicalfactsmulti.scheduling.AlarmReceiver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowTimePickerDialog;

import app.ads.FavouriteStore;
import app.notify.NotificationHelper;

/**
 * Daily reminders: the alarms NotificationHelper schedules and cancels, the defaults MainActivity
 * stores, the reminders list that adds, edits and removes them, and notification taps on the main
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationListActivityTest {
    /**
     * The Robolectric application, fetched again in every setUp; it is the context for every
     * system service, shadow and store used below.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // AppRun.serve() runs before anything else; the two resets after it keep reminders and
        // preferences from an earlier test in the same sandbox out of this one.
        AppRun.serve();
        app = RuntimeEnvironment.getApplication();
        FavouriteStore.reset();
        NotificationHelper.prefs = null;
    }

    /**
     * Every alarm count in the tests goes through this list, so a cancelled alarm shows up as a
     * shorter list.
     */
    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * Refreshes the store before each read so the result reflects what the activity saved since
     * the previous call.
     */
    private ArrayList<AlarmItem> stored() {
        FavouriteStore.refresh();
        return FavouriteStore.getInstance(app).getAlarms();
    }

    /**
     * Builds an enabled reminder at the full hour; both time strings get the same text, so hour 8
     * gives "8:00" in each.
     */
    private static AlarmItem reminder(long id, int hour) {
        AlarmItem alarm = new AlarmItem();
        alarm.setAlarmID(id);
        alarm.setHour(hour);
        alarm.setMinute(0);
        alarm.setAlarmTime(hour + ":00");
        alarm.setAlarmTimeAM_PM(hour + ":00");
        alarm.setAlarmOn(true);
        return alarm;
    }

    /**
     * Acts on the most recent TimePickerDialog, so it must follow the click that opened one; the
     * 300 ms settle lets the activity save and schedule before the caller asserts.
     */
    private static void pickTime(int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) ShadowTimePickerDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(300);
    }

    @Test
    public void dailyAlarmFiresReminderAndIsCancelledByItsCode() {
        // The returned value is both the alarm's trigger time and the code that later cancels it,
        // as the asserts on triggerAtTime and cancelAlarm show.
        long code = NotificationHelper.scheduleDailyAlarm(app, 8, 30);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(code, alarm.triggerAtTime);
        // The pending intent must target AlarmReceiver, and scheduling leaves that receiver
        // component enabled.
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, AlarmReceiver.class)));
        // Cancelling by the same returned code removes the only alarm.
        NotificationHelper.cancelAlarm(app, code);
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void remindersListAddsEditsSwitchesAndRemoves() {
        // Seeds one stored 08:00 reminder whose id is the code of an alarm that is really
        // scheduled, so the list starts with one row and one alarm.
        FavouriteStore.getInstance(app).saveAlarm(reminder(NotificationHelper.scheduleDailyAlarm(app, 8, 0), 8));
        NotificationListActivity list = AppRun.launch(NotificationListActivity.class, new Intent(app, NotificationListActivity.class));
        // The settle lets the adapter fill before the rows are counted.
        AppRun.settle(500);
        RecyclerView rows = list.findViewById(R.id.notification_recycler_view);
        assertEquals(1, rows.getAdapter().getItemCount());

        // add a reminder at 07:45
        list.findViewById(R.id.notification_add_button).performClick();
        pickTime(7, 45);
        // Adding saves a second AlarmItem and schedules a second alarm at the same time.
        assertEquals(2, stored().size());
        assertEquals(2, alarms().size());
        assertEquals(2, rows.getAdapter().getItemCount());

        // tap the first row (07:45, sorted by time) and move it to 21:10: its old alarm goes
        rows.measure(480, 800);
        // Without a measure and layout the RecyclerView binds no holders and
        // findViewHolderForAdapterPosition returns null; it is repeated before each lookup because
        // the data changed in between.
        rows.layout(0, 0, 480, 800);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        pickTime(21, 10);
        assertEquals(2, stored().size());
        // Both counts stay at two, so the edit replaced the row and its alarm rather than adding
        // new ones.
        assertEquals(2, alarms().size());
        // The flag ORs over every stored item, so the check does not depend on the order of the
        // items after the edit.
        boolean at2110 = false;
        for (AlarmItem a : stored()) {
            at2110 |= a.getHour() == 21 && a.getMinute() == 10;
        }
        assertTrue(at2110);

        // the switch of the first row (08:00) turns its alarm off and keeps the row
        rows.measure(480, 800);
        rows.layout(0, 0, 480, 800);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.alarm_switch).performClick();
        // One alarm remains, while both reminders are still stored.
        assertEquals(1, alarms().size());
        assertEquals(2, stored().size());

        // remove the second (21:10) through its options menu
        rows.measure(480, 800);
        rows.layout(0, 0, 480, 800);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.alarm_options).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with item id 2, the entry that removes the row here.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(2));
        assertEquals(1, stored().size());
        // No alarm is left: one was switched off and the other was cancelled on removal.
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void permissionRationaleAsksForThePermission() {
        // Makes the activity find that a rationale is due for POST_NOTIFICATIONS, which leads to
        // the AlertDialog read next.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        NotificationListActivity list = AppRun.launch(NotificationListActivity.class, new Intent(app, NotificationListActivity.class));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The rationale message includes the app name.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains(app.getString(R.string.app_name)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(200);
        // Confirming the dialog requests POST_NOTIFICATIONS from the activity.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(list).getLastRequestedPermission().requestedPermissions[0]);
        // No reminders are stored in this test, so the empty view is shown.
        assertTrue(list.findViewById(R.id.notification_empty_view).isShown());
        // The longer settle gives the ad container time to receive a child.
        AppRun.settle(1000);
        assertTrue(list.adContainer.getChildCount() > 0);
    }

    @Test
    public void mainScreenStoresCancellableDefaultsAndOpensTappedText() throws Exception {
        // MainActivity is launched here, so the sample database is installed first.
        AppRun.installDatabase();
        // The permission is granted so showTextNotification posts a notification that the shadow
        // NotificationManager can return.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NotificationItem item = new NotificationItem();
        item.id = 2;
        item.typeId = 1;
        item.description = "A habit is easier to keep when it is tied to something you already do every day.";
        item.read = "0";
        item.favourite = "0";
        item.notes = "";
        NotificationHelper.showTextNotification(app, item, "LOCAL", "Reminder");
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The saved intent of the notification's contentIntent is exactly what a tap would
        // deliver, so MainActivity is launched with it.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();

        MainActivity main = AppRun.launch(MainActivity.class, tap);
        // MainActivity passes the tapped text on to DetailActivity in STORY_DESCRIPTION.
        Intent detail = AppRun.nextStarted(main, 10000);
        assertNotNull(detail);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(item.description, detail.getStringExtra("STORY_DESCRIPTION"));

        // first start: default reminders stored, and each one that is on cancels by its stored id
        AppRun.settle(3000);
        ArrayList<AlarmItem> defaults = stored();
        assertFalse(defaults.isEmpty());
        assertFalse(alarms().isEmpty());
        for (AlarmItem a : defaults) {
            if (a.isAlarmOn()) {
                // Cancelling each enabled default by getAlarmID clears every alarm, which shows
                // the stored id is the scheduling code.
                NotificationHelper.cancelAlarm(app, a.getAlarmID());
            }
        }
        assertTrue(alarms().isEmpty());
        // disableAlarm turns the AlarmReceiver component off.
        NotificationHelper.disableAlarm(main);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, AlarmReceiver.class)));
    }
}
