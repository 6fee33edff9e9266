/*
 * Turns each reminder alarm into a one-time WorkManager job, so the database read and the
 * notification run outside the receiver's short onReceive.
 */
package com.galnonia.psychologicalfactsmulti.scheduling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.ads.AppUtils;

/**
 * Target of the daily reminder alarms (NotificationHelper.scheduleDailyAlarm): each time one
 * fires, DailyLocalReminderWorker posts a text quote from the local database.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The request has no unique name, so an alarm that fires twice queues two jobs and
            // posts two reminders.
            WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(DailyLocalReminderWorker.class).build());
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
