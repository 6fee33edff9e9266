/*
 * Handles the outcome of loading a notification image: a loaded bitmap is shown at once, and a
 * failed load is retried once per item. The first failure for an item schedules the same payload
 * again a few minutes later and records the item's id in preferences. A second failure for the
 * recorded id gives up, saves the item's image state and logs a full failure. Both failure paths
 * log an analytics bundle.
 */
package app.notify;

import app.ads.AppUtils;
import app.ads.BitmapPathCallback;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.galnonia.psychologicalfactsmulti.models.Quote;
import com.galnonia.psychologicalfactsmulti.scheduling.MyFirebaseMessagingService;
import com.galnonia.psychologicalfactsmulti.scheduling.PictureNotificationWorker;

import java.util.Calendar;
import java.util.Random;

import org.json.JSONObject;

public final class ImageLoadCallback implements BitmapPathCallback {
    public final Context context;
    public final String topic;
    public final String message;
    public final String notificationType;
    public final Quote item;
    public final String payload;


    public ImageLoadCallback(Context context, String topic, String message, String notificationType, Quote item, String payload) {
        this.context = context;
        this.topic = topic;
        this.message = message;
        this.notificationType = notificationType;
        this.item = item;
        this.payload = payload;
    }

    @Override
    public final void onBitmapPath(Bitmap bitmap, String serveUrl) {
        Bundle args;
        String retryTime;
        try {
            if (bitmap != null) {
                NotificationHelper.showImageNotification(context, topic, message, notificationType, item, bitmap);
            } else {
                // This also stores the preferences in the static NotificationHelper.prefs, which
                // the lines below read and write through.
                String failedId = (NotificationHelper.prefs = NotificationHelper.getPrefs(context)).preferences.getString("KEY_IMAGE_NOT_FAILED_ID", "");
                String currentId = String.valueOf(item.getId());
                if (failedId.trim() != null) {
                    failedId = failedId.trim();
                }
                if (currentId != null) {
                    currentId = currentId.trim();
                }

                if (!failedId.equals(currentId)) {
                    // nextInt(25) yields 0 to 24, so the delay is 5 to 29 minutes. Minutes are not
                    // zero-padded, so at 21:50 with a delay of 17 the retry time reads 22:7.
                    int delay = new Random().nextInt(25) + 5;
                    Calendar retryAt = Calendar.getInstance();
                    retryAt.add(Calendar.MINUTE, delay);

                    retryTime = retryAt.get(Calendar.HOUR_OF_DAY) + ":" + retryAt.get(Calendar.MINUTE);

                    // A retry that would fall outside the hours isDaytime accepts uses the stored
                    // pending time instead, which defaults to 20:15.
                    if (!MyFirebaseMessagingService.isDaytime(retryAt)) {
                        retryTime = NotificationHelper.prefs.preferences.getString("KEY_PENDING_IMAGE_NOT_TIME", "20:15");
                    }

                    try {
                        JSONObject retryPayload = new JSONObject(payload);
                        retryPayload.put("PENDING_INFO", "FAILED_IMAGE");
                        NotificationHelper.scheduleNotificationAt(retryTime, retryPayload.toString(), context, PictureNotificationWorker.class);
                        // The id is recorded only after scheduling succeeds. A payload that fails
                        // to parse as JSON therefore leaves the item eligible for another retry on
                        // its next failure.
                        NotificationHelper.prefs.putString("KEY_IMAGE_NOT_FAILED_ID", currentId);

                        args = new Bundle();
                        args.putString("NOT_TYPE", notificationType);
                        args.putString("IMAGE_LOAD", NotificationHelper.notificationId + "_RETRY");
                        // SHOW is built from the static NotificationHelper.notificationType, not
                        // from this callback's own notificationType field.
                        args.putString("SHOW", NotificationHelper.notificationType + "_FALSE");
                        NotificationHelper.logAnalytics(context, args);
                    } catch (Exception e) {
                        AppUtils.logException(e);
                    }
                } else {
                    NotificationHelper.saveImageState(context, item);
                    args = new Bundle();
                    args.putString("NOT_TYPE", notificationType);
                    args.putString("IMAGE_LOAD", NotificationHelper.notificationId + "_FAIL_FULL");
                    args.putString("SHOW", NotificationHelper.notificationType + "_FALSE");
                    NotificationHelper.logAnalytics(context, args);
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
