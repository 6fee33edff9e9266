package app.notify;

import app.ads.BitmapCallback;

import android.app.NotificationManager;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import com.galnonia.psychologicalfactsmulti.scheduling.MyFirebaseMessagingService;

/**
 * Kind 0, the only kind: posts the video notification once its thumbnail is downloaded.
 */
public final class ImageNotificationBuilder implements BitmapCallback {
    public Object service;
    public Object lock;
    public Object tag;
    public Object context;
    public Object topics;
    public Object manager;
    public final int kind;
    public int notificationId;

    public ImageNotificationBuilder(MyFirebaseMessagingService service, NotificationCompat.Builder builder, String tag, String context, NotificationManager manager, int notificationId, String topics) {
        this.kind = 0;
        this.service = service;
        this.lock = builder;
        this.tag = tag;
        this.context = context;
        this.manager = manager;
        this.notificationId = notificationId;
        this.topics = topics;
    }

    @Override
    public void onBitmap(Bitmap bitmap2) {
        MyFirebaseMessagingService service = (MyFirebaseMessagingService) this.service;
        NotificationCompat.Builder builder = (NotificationCompat.Builder) this.lock;
        Bitmap bitmap = bitmap2;

        if (bitmap != null) {
            NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
            bigPicture.bigPicture(bitmap);

            bigPicture.setSummaryText((String) this.tag);

            bigPicture.setBigContentTitle((String) this.context);

            builder.setStyle(bigPicture);
            builder.setLargeIcon(bitmap);
        }

        NotificationManager manager = (NotificationManager) this.manager;
        int id = notificationId;
        // Posting with an id already in use replaces that notification.
        manager.notify(id, builder.build());

        String currentInsertion = (String) topics;
        NotificationHelper.saveReceivedId(service.getApplicationContext(), currentInsertion, "VIDEO_RECEIVED_TOPICS");
        NotificationHelper.playSound(service);
    }
}
