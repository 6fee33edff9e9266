/*
 * Logs an analytics bundle when an insertion result arrives. The bundle carries the current
 * notification type and id, whether notifications are enabled, and fixed TRUE values for database
 * presence and insertion.
 */
package app.notify;

import app.async.ResultCallback;

import android.content.Context;
import android.os.Bundle;

import java.io.Serializable;

public final class InsertionCallback extends ResultCallback {
    public final boolean enabled;
    public final Context context;

    public InsertionCallback(Context context, boolean enabled) {
        this.enabled = enabled;
        this.context = context;
    }

    @Override
    public final void onResult(Serializable serializable) {
        // The result must be a Long or null, or this cast throws.
        Long rowId = (Long) serializable;
        Bundle bundle = new Bundle();
        bundle.putString("NOT_TYPE", NotificationHelper.notificationType);
        bundle.putString("NOT_ID", NotificationHelper.notificationId);
        bundle.putString("NOT_ENABLED", this.enabled ? "TRUE" : "FALSE");
        bundle.putString("DB_EXISTS", "TRUE");
        bundle.putString("INSERTION", "TRUE");
        NotificationHelper.logAnalytics(this.context, bundle);
    }
}
