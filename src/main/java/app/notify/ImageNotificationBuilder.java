/*
 * Holds one of several unrelated configurations in shared Object fields, with kind recording which
 * constructor filled them. Each method reads the fields as the types its constructor stored. The
 * kind 0 constructor prepares a picture notification that onBitmap posts, and the kind 1
 * constructor keeps channel settings that toString lists. The kind 3 constructor keeps an
 * application context, a config and a fresh lock object for getEngine and loadJavascriptEngine,
 * where notificationId acts as an update state. build turns the fields into an InstallationEntry.
 */
package app.notify;

import app.ads.BitmapCallback;

import rpc.ProxyDetector;
import rpc.SyncContext;

import rpcinternal.ChannelExecutor;
import rpcinternal.ChannelLogger;
import rpcinternal.ScheduledExecutor;
import rpcinternal.ServiceConfigParser;

import work.WorkManagerInstance;

import objects.TaskWrapper;

import checks.Checks;

import installations.InstallationEntry;

import text.StringUtils;

import handlers.EngineConfig;

import adslog.AdsLogger;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.internal.ads.Da;
import com.google.android.gms.internal.ads.Ea;
import com.google.android.gms.internal.ads.Fa;
import com.google.android.gms.internal.ads.Qd;
import com.google.android.gms.internal.ads.Vr;
import com.google.android.gms.internal.ads.as;
import com.google.android.gms.internal.ads.hx;
import com.google.android.gms.internal.ads.iC;
import com.google.android.gms.internal.ads.ju;
import com.google.android.gms.internal.ads.la;
import com.galnonia.psychologicalfactsmulti.scheduling.MyFirebaseMessagingService;

import java.util.concurrent.atomic.AtomicInteger;

public final class ImageNotificationBuilder implements BitmapCallback {
    public Object service;
    public Object lock;
    public Object tag;
    public Object context;
    public Object topics;
    public Object manager;
    public final int kind;
    public int notificationId;

    public ImageNotificationBuilder() {
        this.kind = 2;
    }

    public ImageNotificationBuilder(Integer num, ProxyDetector proxyDetector, SyncContext syncContext, ServiceConfigParser configParser, ScheduledExecutor executorService, ChannelLogger channelLogger, ChannelExecutor executor) {
        this.kind = 1;
        this.notificationId = num.intValue();
        Checks.checkNotNull(proxyDetector, "proxyDetector not set");
        this.lock = proxyDetector;
        this.tag = syncContext;
        this.context = configParser;
        this.topics = executorService;
        this.manager = channelLogger;
        this.service = executor;
    }

    public ImageNotificationBuilder(MyFirebaseMessagingService service, NotificationCompat.Builder builder, String summary, String title, NotificationManager manager, int notificationId, String topicName) {
        this.kind = 0;
        this.service = service;
        this.lock = builder;
        this.tag = summary;
        this.context = title;
        this.manager = manager;
        this.notificationId = notificationId;
        this.topics = topicName;
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        // Only an instance made by the kind 0 constructor can take this call; other kinds fail
        // these casts with ClassCastException.
        MyFirebaseMessagingService service = (MyFirebaseMessagingService) this.service;
        NotificationCompat.Builder builder = (NotificationCompat.Builder) this.lock;

        // A null bitmap still posts the notification, only without the big picture style and the
        // large icon.
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
            bigPicture.bigPicture(bitmap);

            bigPicture.setSummaryText((String) this.tag);

            bigPicture.setBigContentTitle((String) this.context);

            builder.setStyle(bigPicture);
            builder.setLargeIcon(bitmap);
        }

        NotificationManager manager = (NotificationManager) this.manager;
        // Posting with the same notificationId replaces an earlier notification from this app that
        // used that id and is still shown.
        manager.notify(notificationId, builder.build());

        String topicName = (String) topics;
        // The topic is recorded under VIDEO_RECEIVED_TOPICS only after the notification has been
        // posted.
        NotificationHelper.saveReceivedId(service.getApplicationContext(), topicName, "VIDEO_RECEIVED_TOPICS");
        NotificationHelper.playSound(service);
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                // Only kind 1 has a field listing, and overrideAuthority is always reported as
                // null. Every other kind falls back to Object.toString.
                TaskWrapper add = WorkManagerInstance.toStringHelper(this);
                add.add("defaultPort", String.valueOf(this.notificationId));
                add.addField((ProxyDetector) this.lock, "proxyDetector");
                add.addField((SyncContext) this.tag, "syncContext");
                add.addField((ServiceConfigParser) this.context, "serviceConfigParser");
                add.addField((ScheduledExecutor) this.topics, "scheduledExecutorService");
                add.addField((ChannelLogger) this.manager, "channelLogger");
                add.addField((ChannelExecutor) this.service, "executor");
                add.addField(null, "overrideAuthority");
                return add.toString();
            default:
                return super.toString();
        }
    }

    public ImageNotificationBuilder(Context context, EngineConfig config, String str, as settings) {
        this.kind = 3;
        this.lock = new Object();
        this.notificationId = 1;
        this.tag = str;
        this.context = context.getApplicationContext();
        this.topics = config;
        this.manager = settings;
    }

    public InstallationEntry build() {
        String str;

        // Collects the names of missing properties. notificationId 0 counts as a missing
        // registrationStatus, and a null lock or manager counts as a missing expiresInSecs or
        // tokenCreationEpochInSecs. With notificationId 0 and lock null, the exception reads
        // "Missing required properties: registrationStatus expiresInSecs".
        if (this.notificationId == 0) {
            str = " registrationStatus";
        } else {
            str = "";
        }
        if ((Long) this.lock == null) {
            str = str.concat(" expiresInSecs");
        }
        if ((Long) this.manager == null) {
            str = StringUtils.concat(str, " tokenCreationEpochInSecs");
        }
        if (str.isEmpty()) {
            return new InstallationEntry((String) this.tag, notificationId, (String) this.context, (String) this.topics, (Long) this.lock, (Long) this.manager, (String) this.service);
        }

        throw new IllegalStateException("Missing required properties:".concat(str));
    }

    public Ea getEngine() {
        AdsLogger.debug("getEngine: Trying to acquire lock");
        // Java monitors are reentrant, so the inner synchronized block on the same lock does not
        // block the thread that already holds it.
        synchronized (lock) {
            AdsLogger.debug("getEngine: Lock acquired");
            AdsLogger.debug("refreshIfDestroyed: Trying to acquire lock");
            synchronized (lock) {
                AdsLogger.debug("refreshIfDestroyed: Lock acquired");
                Fa future = (Fa) service;
                // The q call is registered only in the state the logs call NO_UPDATE
                // (notificationId 0), and only when a value is already held in service.
                if (future == null || notificationId != 0) {
                    AdsLogger.debug("refreshIfDestroyed: Lock released");
                } else {
                    future.q(new ju(8, this), new la(2));
                    AdsLogger.debug("refreshIfDestroyed: Lock released");
                }
            }

            Fa future = (Fa) service;
            // If nothing is held, or the held value's v counter reads -1, the state moves to 2. A
            // new value from loadJavascriptEngine then replaces service before its r() is
            // returned.
            if (future == null || ((AtomicInteger) future.v).get() == -1) {
                notificationId = 2;
                service = loadJavascriptEngine();

                AdsLogger.debug("getEngine (NULL or REJECTED): Lock released");
                return ((Fa) service).r();
            }

            // Otherwise the state decides: 1 moves to 2 and starts loadJavascriptEngine. 0 and any
            // other value return r() of the held value without reloading.
            int i = notificationId;
            if (i != 0) {
                if (i == 1) {
                    notificationId = 2;
                    loadJavascriptEngine();
                    AdsLogger.debug("getEngine (PENDING_UPDATE): Lock released");
                    return ((Fa) service).r();
                }
                AdsLogger.debug("getEngine (UPDATING): Lock released");
                return ((Fa) service).r();
            }
            AdsLogger.debug("getEngine (NO_UPDATE): Lock released");

            return ((Fa) service).r();
        }
    }

    public Fa loadJavascriptEngine() {
        // Creates a new future and posts a task holding it to the executor Qd.f. It then registers
        // two Da callbacks on the future through q, each given this builder, the future and ptr.
        // The method returns without waiting for the posted task.
        Vr ptr = iC.d((Context) context, 6);
        ptr.d();
        Fa future = new Fa();
        AdsLogger.debug("loadJavascriptEngine > Before UI_THREAD_EXECUTOR");
        Qd.f.execute(new hx(this, 7, future));
        AdsLogger.debug("loadNewJavascriptEngine: Promise created");
        future.q(new Da(this, future, ptr), new Da(this, future, ptr));
        return future;
    }
}
