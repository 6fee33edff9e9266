/*
 * Manages the user's reminders, each stored in FavouriteStore and backed by a scheduled daily
 * alarm from NotificationHelper. The store is the source of truth: after every change, loadAlarms
 * rebuilds alarmList, the list the adapter holds, from the store. selectedAlarm carries the
 * reminder across the flow from the options menu, through the time picker, to onTimeSet. The add
 * button sets it to null so that onTimeSet creates a reminder instead of editing one. Because a
 * reminder is stored under its request code, and rescheduling gives a new code, each change
 * deletes the stored entry before saving it again.
 */
package com.galnonia.psychologicalfactsmulti.activities;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import actions.NotificationListBannerTask;

import app.adapter.AlarmAdapter;
import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.FavouriteStore;
import app.handlers.MultiCallback;
import app.notify.NotificationHelper;
import app.settings.SettingsFragment;

import base.BaseActivity;

import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.models.AlarmItem;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The daily reminders kept in the preferences store: listed by time, each with an on/off switch;
 * a tap edits its time, its options edit or remove it, the add button adds one. Each change
 * schedules or cancels the reminder's alarm, and the reminder is stored under the alarm's request
 * code so that it can be cancelled later. On API 33+ the notification permission is asked for,
 * after a rationale when the system says one is due. A banner sits at the bottom.
 */
public class NotificationListActivity extends BaseActivity implements View.OnClickListener, TimePickerDialog.OnTimeSetListener, PopupMenu.OnMenuItemClickListener, DialogInterface.OnClickListener {
    public FavouriteStore prefs;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place, never
     * replaced.
     */
    public ArrayList<AlarmItem> alarmList = new ArrayList<>();
    /** The reminder being edited; null while a new one is added. */
    public AlarmItem selectedAlarm;
    public AlarmAdapter adapter;
    public RecyclerView recyclerView;
    public View emptyView;
    public View contentLayout;
    public FrameLayout adContainer;
    public AdView bannerAd;
    public FirebaseAnalytics firebaseAnalytics;
    public String logTag = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        try {
            prefs = FavouriteStore.getInstance(getApplicationContext());
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            contentLayout = findViewById(R.id.notification_content_layout);
            emptyView = findViewById(R.id.notification_empty_view);
            ((Toolbar) findViewById(R.id.notification_toolbar)).setNavigationOnClickListener(this);
            findViewById(R.id.notification_add_button).setOnClickListener(this);
            recyclerView = findViewById(R.id.notification_recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new AlarmAdapter(this, alarmList);
            adapter.listener = new MultiCallback(14, this);
            recyclerView.setAdapter(adapter);
            // Runs only after the adapter exists, since loadAlarms calls notifyDataSetChanged on
            // it.
            loadAlarms();
        } catch (Exception e) {
            AppUtils.logException(e);
        }

        // With native ads the adaptive banner is loaded once the container is laid out; a failed
        // ad (CallbackAdapter kind 9) shows the screen's own banner instead.
        try {
            adContainer = findViewById(R.id.notification_ad_container);
            if (AdManager.bannerEnabled) {
                bannerAd = new AdView(this);
                adContainer.post(new NotificationListBannerTask(this));
            } else {
                showAd(adContainer);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }

        requestNotificationPermission();
    }

    @Override
    public void onDestroy() {
        // The AdView is destroyed before super.onDestroy; it is null when the screen's own banner
        // was used instead.
        if (bannerAd != null) bannerAd.destroy();
        super.onDestroy();
    }

    /**
     * Reads the stored reminders again, sorted by time, and shows the empty view when there are
     * none.
     */
    public final void loadAlarms() {
        try {
            FavouriteStore.refresh();
            // The list is cleared and refilled from the store rather than patched, so removed or
            // rescheduled reminders never linger.
            alarmList.clear();
            alarmList.addAll(prefs.getAlarms());
            // Sorts the list in place before the adapter is told to redraw.
            SettingsFragment.sortReminders(alarmList);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(alarmList.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Without the permission no reminder can show. When the system says the user should be told
     * why (AdManager.shouldShowNotificationRationale), a dialog explains it first.
     */
    public final void requestNotificationPermission() {
        try {
            // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); on older
            // devices, or once it is granted, nothing happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                if (AdManager.shouldShowNotificationRationale(this)) {
                    // The OK button's listener is this activity, so OK goes to
                    // onClick(DialogInterface, int). Cancel has no listener and only closes the
                    // dialog.
                    new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.permission_rationale, getString(R.string.app_name)))
                            .setPositiveButton(android.R.string.ok, this)
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                } else {
                    // Request code 101 is the same as the one used after the rationale.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * OK on the permission rationale.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
        AppUtils.logActivityEvent(firebaseAnalytics, logTag, "NOTIFICATION_LIST", "PERMISSION_RATIONALE");
    }

    @Override
    public void onClick(View view) {
        // The add button and the toolbar navigation are the only views with this listener, so any
        // other click is the back arrow and closes the screen.
        if (view.getId() == R.id.notification_add_button) {
            // Clearing the selection makes onTimeSet create a new reminder instead of replacing
            // one.
            selectedAlarm = null;
            Calendar now = Calendar.getInstance();
            // The picker starts at the current time in 12-hour mode (is24HourView is false).
            new TimePickerDialog(this, this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false).show();
            AppUtils.logActivityEvent(firebaseAnalytics, logTag, "NOTIFICATION_LIST", "ADD_ALARM");
        } else {
            finish();
        }
    }

    /**
     * Asks for a new time for the selected reminder.
     */
    public static void editAlarm(NotificationListActivity activity) {
        try {
            AlarmItem alarm = activity.selectedAlarm;
            // The picker starts at the reminder's stored time. A null selection throws here, and
            // the exception is caught and logged.
            new TimePickerDialog(activity, activity, alarm.getHour(), alarm.getMinute(), false).show();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * The options of the selected reminder, under its options button: edit the time or remove it.
     */
    public final void showAlarmMoreOptions(TextView anchor) {
        try {
            PopupMenu popupMenu = new PopupMenu(this, anchor);
            // Item ids 1 and 2 are what onMenuItemClick tests; the third argument orders edit
            // above remove.
            popupMenu.getMenu().add(0, 1, 0, "Edit time");
            popupMenu.getMenu().add(0, 2, 1, "Remove");
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.show();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Any id other than 1 is treated as remove.
        if (item.getItemId() == 1) {
            editAlarm(this);
            AppUtils.logActivityEvent(firebaseAnalytics, logTag, "NOTIFICATION_LIST", "EDIT_ALARM");
        } else {
            // removeAlarm accepts null: it then only clears the selection and reloads the list.
            removeAlarm(selectedAlarm);
            AppUtils.logActivityEvent(firebaseAnalytics, logTag, "NOTIFICATION_LIST", "REMOVE_ALARM");
        }
        return true;
    }

    /**
     * The time picked for a new reminder, or for the selected one: its old alarm is cancelled, a
     * daily alarm is scheduled at the new time and the reminder is stored, switched on, under the
     * new request code.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        try {
            AlarmItem alarm = selectedAlarm;
            if (alarm == null) {
                alarm = new AlarmItem();
            } else {
                NotificationHelper.cancelAlarm(this, alarm.getAlarmID());
                prefs.deleteAlarm(alarm);
            }
            // Both parts are zero-padded, e.g. 7 and 5 give "07:05"; that string also feeds the
            // 12-hour text on the next lines.
            String time = AppUtils.padTwoDigits(hourOfDay) + ":" + AppUtils.padTwoDigits(minute);
            alarm.setHour(hourOfDay);
            alarm.setMinute(minute);
            alarm.setAlarmTime(time);
            alarm.setAlarmTimeAM_PM(AppUtils.formatTime(time));
            // Scheduling returns the new request code, which becomes the reminder's key in the
            // store.
            alarm.setAlarmID(NotificationHelper.scheduleDailyAlarm(this, hourOfDay, minute));
            alarm.setAlarmOn(true);
            prefs.saveAlarm(alarm);
            // Cleared so the next add or edit starts with no stale selection.
            selectedAlarm = null;
            loadAlarms();
            // The snackbar confirms the new time in its 12-hour form.
            AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, contentLayout, recyclerView, alarm.getAlarmTimeAM_PM());
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * The row's switch: on schedules the reminder's alarm again (stored under the new request
     * code), off cancels it; the reminder stays in the list.
     */
    public final void setAlarmOn(AlarmItem alarm, boolean on) {
        try {
            // Deleted before the id can change, so the entry under the old request code is
            // removed. It is saved again below under the current code.
            prefs.deleteAlarm(alarm);
            // Cancelled even when switching on, so the old request code never keeps a second alarm
            // running.
            NotificationHelper.cancelAlarm(this, alarm.getAlarmID());
            // When switched off, alarmID keeps the cancelled code; switching on later cancels that
            // code once more before scheduling.
            if (on) {
                alarm.setAlarmID(NotificationHelper.scheduleDailyAlarm(this, alarm.getHour(), alarm.getMinute()));
            }
            alarm.setAlarmOn(on);
            prefs.saveAlarm(alarm);
            loadAlarms();
            AppUtils.logActivityEvent(firebaseAnalytics, logTag, "NOTIFICATION_LIST", on ? "ALARM_ON" : "ALARM_OFF");
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Cancels the reminder's alarm and removes it from the store.
     */
    public final void removeAlarm(AlarmItem alarm) {
        try {
            // A null reminder skips the cancel and the delete, but the selection is still cleared
            // and the list reloaded.
            if (alarm != null) {
                NotificationHelper.cancelAlarm(this, alarm.getAlarmID());
                prefs.deleteAlarm(alarm);
            }
            selectedAlarm = null;
            loadAlarms();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * The screen's own banner, shown when no ad is loaded.
     */
    public final void showAd(FrameLayout adContainer) {
        try {
            // Without a leaderboard list the container is left as it is.
            if (adContainer != null && AdManager.leaderboardList != null) {
                adContainer.removeAllViews();
                adContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AdManager.leaderboardHeightPx));
                AdManager.showLeaderboardBanner(this, adContainer, firebaseAnalytics);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
