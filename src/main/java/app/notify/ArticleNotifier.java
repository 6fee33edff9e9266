/*
 * Posts an article notification once an image load finishes, or schedules a retry when it fails.
 * With a bitmap, it builds a big-picture notification whose tap opens MainActivity with the
 * article id, the serve URL and a fresh notification id. It then posts the notification, plays a
 * sound, records the article as received and logs an analytics bundle. With a null bitmap, it tags
 * the saved notification JSON as a failed article and schedules an ArticleNotificationWorker for a
 * later time. It then logs that a pending notification was set.
 */
package app.notify;

import app.ads.AppUtils;
import app.ads.BitmapPathCallback;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NavUtils;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.scheduling.ArticleNotificationWorker;
import com.galnonia.psychologicalfactsmulti.scheduling.MyFirebaseMessagingService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONObject;

/**
 * Implements BitmapPathCallback so an image loader can hand back the bitmap and its serve URL
 * later; every constructor argument is kept for that one call.
 */
public final class ArticleNotifier implements BitmapPathCallback {

    public final Context context;
    public final NotificationCompat.Builder builder;
    public final String title;
    public final String summary;
    public final String articleId;
    public final NotificationManager manager;
    public final String notificationType;
    public final String pendingJson;

    public ArticleNotifier(Context context, NotificationCompat.Builder builder, String title, String summary, String articleId, NotificationManager manager, String notificationType, String pendingJson) {
        this.context = context;
        this.builder = builder;
        this.title = title;
        this.summary = summary;
        this.articleId = articleId;
        this.manager = manager;
        this.notificationType = notificationType;
        this.pendingJson = pendingJson;
    }

    /**
     * A null bitmap selects the retry branch. Any exception in either branch, including the
     * wrapped NameNotFoundException, is caught by the outer handler and logged, so the caller
     * never sees a failure.
     */
    @Override
    public final void onBitmapPath(Bitmap bitmap, String serveUrl) {
        Context context = this.context;
        NotificationCompat.Builder notificationBuilder = this.builder;
        String title = this.title;
        String summary = this.summary;
        String articleId = this.articleId;
        NotificationManager manager = this.manager;
        String notificationType = this.notificationType;
        String pendingJson = this.pendingJson;
        try {
            if (bitmap != null) {
                // One id serves as the notification id, the PendingIntent request code and the
                // NOT_ID extra. Distinct request codes stop FLAG_UPDATE_CURRENT from overwriting
                // the extras of another notification's PendingIntent.
                int nextNotificationId = NotificationHelper.nextNotificationId(context, NotificationHelper.prefs);
                NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle();
                pictureStyle.bigPicture(bitmap);
                pictureStyle.setBigContentTitle(title);
                pictureStyle.setSummaryText(summary);
                notificationBuilder.setStyle(pictureStyle);
                // The same bitmap is also the large icon in the collapsed view.
                notificationBuilder.setLargeIcon(bitmap);
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("ARTICLE_ID", articleId);
                intent.putExtra("TYPE", "ARTICLE");
                intent.putExtra("NOT_ID", nextNotificationId);
                intent.putExtra("SERVE_URL", serveUrl);
                // If MainActivity is already in the task, activities above it are closed so the
                // article opens there.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ArrayList parentIntents = new ArrayList();
                ComponentName componentName = new ComponentName(context, MainActivity.class);
                int size = parentIntents.size();
                try {
                    // Walks the parentActivityName chain declared in the manifest. Each parent is
                    // inserted at index size, which is 0 here, so the farthest ancestor ends up
                    // first and the list runs from root to MainActivity once intent is appended.
                    Intent parentIntent = NavUtils.getParentActivityIntent(context, componentName);
                    while (parentIntent != null) {
                        parentIntents.add(size, parentIntent);
                        parentIntent = NavUtils.getParentActivityIntent(context, parentIntent.getComponent());
                    }
                    parentIntents.add(intent);
                    // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
                    notificationBuilder.setContentIntent(PendingIntent.getActivity(context, nextNotificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                    manager.notify(nextNotificationId, notificationBuilder.build());
                    NotificationHelper.playSound(context);
                    NotificationHelper.saveReceivedId(context, articleId, "KEY_ARTICLE_NOTIFICATION_RECEIVED_IDS");
                    // The notification has already been posted whatever the result; this check
                    // only fills the HAS_NOT_PERM analytics value.
                    boolean hasPermission = ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;
                    Bundle bundle = new Bundle();
                    bundle.putString("NOT_TYPE", notificationType);
                    // NOT_ID here is NotificationHelper's shared string id, not the int just used
                    // to post.
                    bundle.putString("NOT_ID", NotificationHelper.notificationId);
                    bundle.putString("SHOW", "ARTICLE_TRUE");
                    bundle.putString("SERVE_URL", serveUrl);
                    bundle.putString("HAS_NOT_PERM", hasPermission ? "TRUE" : "FALSE");
                    NotificationHelper.logAnalytics(context, bundle);
                } catch (PackageManager.NameNotFoundException e) {
                    // getParentActivityIntent throws this when a component in the chain is missing
                    // from the manifest. It is rethrown unchecked and then logged by the outer
                    // catch, so nothing after the failing step runs.
                    Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
                    throw new IllegalArgumentException(e);
                }
            } else {
                // Refreshes the shared preferences holder before the fallback time is read from
                // it.
                NotificationHelper.prefs = NotificationHelper.getPrefs(context);
                // nextInt(25) yields 0 to 24, so the delay is 5 to 29 minutes from now.
                int delayMinutes = new Random().nextInt(25) + 5;
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MINUTE, delayMinutes);
                // Parts are not zero-padded: 9 hours and 5 minutes becomes "9:5".
                String pendingTime = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
                // When isDaytime rejects the computed time, the saved pending time is used
                // instead, or "10:15" if none is stored.
                if (!MyFirebaseMessagingService.isDaytime(calendar)) {
                    pendingTime = NotificationHelper.prefs.preferences.getString("KEY_PENDING_ARTICLE_NOT_TIME", "10:15");
                }
                try {
                    // Malformed pendingJson is logged and no retry is scheduled, but the analytics
                    // below still runs.
                    JSONObject pendingInfo = new JSONObject(pendingJson);
                    pendingInfo.put("PENDING_INFO", "FAILED_ARTICLE");
                    NotificationHelper.scheduleNotificationAt(pendingTime, pendingInfo.toString(), context, ArticleNotificationWorker.class);
                } catch (Exception e2) {
                    AppUtils.logException(e2);
                }
                boolean hasPermission = ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;
                Bundle bundle2 = new Bundle();
                bundle2.putString("NOT_TYPE", notificationType);
                // SET_PENDING is the current notification id with "_TRUE" appended.
                bundle2.putString("SET_PENDING", NotificationHelper.notificationId + "_TRUE");
                bundle2.putString("SHOW", "ARTICLE_FALSE");
                bundle2.putString("HAS_NOT_PERM", hasPermission ? "TRUE" : "FALSE");
                NotificationHelper.logAnalytics(context, bundle2);
            }
        } catch (Exception e3) {
            AppUtils.logException(e3);
        }
    }
}
