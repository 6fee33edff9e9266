/*
 * Thin WorkManager wrapper that reads the message JSON from its input data and passes it to the
 * text handler on the worker thread.
 */
package com.galnonia.psychologicalfactsmulti.scheduling;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.ads.AppUtils;
import app.notify.NotificationHelper;

/**
 * Posts a text message (APP_NOT_TEXT) scheduled for later: the message's JSON comes in the input
 * data under KEY_WORK_REQUEST_NOTIFICATION_DATA (NotificationHelper.scheduleWorkRequest and
 * scheduleNotificationAt).
 */
public class TextNotificationWorker extends Worker {

    public TextNotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // A missing key yields null, which is passed on unchanged.
            NotificationHelper.handleTextMessage(getApplicationContext(), getInputData().getString("KEY_WORK_REQUEST_NOTIFICATION_DATA"));
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // Success is returned even after a failure, so WorkManager itself never retries this job.
        return Result.success();
    }
}
