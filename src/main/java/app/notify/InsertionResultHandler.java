/*
 * Logs an analytics event once an insertion result arrives, tagged with the type of the last
 * message the service handled.
 */
package app.notify;

import android.os.Bundle;

import app.async.ResultCallback;

import com.galnonia.psychologicalfactsmulti.scheduling.MyFirebaseMessagingService;

import java.io.Serializable;

public final class InsertionResultHandler extends ResultCallback {
    public final int kind;
    public final MyFirebaseMessagingService service;

    public InsertionResultHandler(MyFirebaseMessagingService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final void onResult(Serializable serializable) {
        // Every value of kind takes the same path. lastMessageType is read when the result
        // arrives, not when the handler was built, so a message handled in between changes the
        // logged type. A result that is not a Long fails the cast with ClassCastException.
        switch (kind) {
            default:
                Long rowId = (Long) serializable;
                Bundle bundleArgs = new Bundle();
                bundleArgs.putString("NOT_TYPE", service.lastMessageType);
                bundleArgs.putString("INSERTION", "TRUE");
                service.logAnalyticsEvent(bundleArgs);
                break;

            case 1:
                Long rowId2 = (Long) serializable;
                Bundle bundleArgs2 = new Bundle();
                bundleArgs2.putString("NOT_TYPE", service.lastMessageType);
                bundleArgs2.putString("INSERTION", "TRUE");
                service.logAnalyticsEvent(bundleArgs2);
                break;

            case 0:
                Long rowId3 = (Long) serializable;
                Bundle bundleArgs3 = new Bundle();
                bundleArgs3.putString("NOT_TYPE", service.lastMessageType);
                bundleArgs3.putString("INSERTION", "TRUE");
                service.logAnalyticsEvent(bundleArgs3);
                break;
        }
    }
}
