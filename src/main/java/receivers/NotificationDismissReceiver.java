/*
 * Handles the broadcast sent by a notification's dismiss action: it reads the notificationId extra
 * and cancels that notification through the system NotificationManager, logging any exception.
 */
package receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ads.AppUtils;

/**
 * The DISMISS button of a video notification: removes the notification named by the
 * notificationId extra.
 */
public class NotificationDismissReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A missing extra gives 0, so in that case the notification with id 0 is cancelled.
            int notificationId = intent.getIntExtra("notificationId", 0);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(notificationId);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
