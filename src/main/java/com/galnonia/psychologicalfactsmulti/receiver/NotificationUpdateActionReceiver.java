package com.galnonia.psychologicalfactsmulti.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.ads.AppUtils;

/**
 * The update button of an APP_UPDATE notification (extras notificationId and action, the
 * button's label): removes the notification and opens the app's store page.
 */
public class NotificationUpdateActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A missing extra gives 0, so notification id 0 is cancelled in that case.
            int notificationId = intent.getIntExtra("notificationId", 0);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(notificationId);
            }
            // Started from a receiver, the store page needs a task of its own.
            Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(storeIntent);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
