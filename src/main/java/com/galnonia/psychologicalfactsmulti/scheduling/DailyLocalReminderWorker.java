/*
 * Runs on a WorkManager thread. It checks that the local database file exists, opens a session and
 * queues a one-row random read whose result handler posts the notification. It then blocks until
 * the background executor has worked through that read, so the job does not end before the
 * reminder is out.
 */
package com.galnonia.psychologicalfactsmulti.scheduling;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.ads.AppConfig;
import app.ads.AppUtils;
import app.executor.BackgroundExecutor;
import app.handlers.MultiCallback;
import app.listeners.UiCallbackHandler;
import app.notify.ResultHandler;

import com.galnonia.psychologicalfactsmulti.models.NotificationItem;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import requests.RandomRowsRequest;

/**
 * The daily reminder: reads one random text quote from the local database and posts it as a
 * LOCAL text notification (ResultHandler kind 0, which also closes the database).
 */
public class DailyLocalReminderWorker extends Worker {
    public ArrayList items;
    public NotificationItem currentItem;
    public Context context;
    public UiCallbackHandler dbSession;

    public DailyLocalReminderWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        // Stored as the application context, so the session opened in doWork does not hold on to a
        // shorter-lived context.
        this.context = context.getApplicationContext();
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // With no database file nothing is queued and the job still succeeds, so no reminder
            // is posted.
            if (AppConfig.databaseExists(context)) {
                dbSession = new UiCallbackHandler(context);
                ((MultiCallback) dbSession.target).enqueue(new RandomRowsRequest(1, new ResultHandler(0, this), 22));
                // The database work runs in order on one thread: once this empty task has run,
                // the reminder has been posted.
                BackgroundExecutor.executor.submit(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).get(60L, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            // A 60-second timeout or an interrupted wait also lands here; it is logged and the job
            // still reports success.
            AppUtils.logException(e);
        }
        return Result.success();
    }
}
