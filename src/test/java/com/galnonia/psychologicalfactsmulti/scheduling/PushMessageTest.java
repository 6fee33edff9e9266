/*
 * Robolectric tests that push data messages into MyFirebaseMessagingService and check what each
 * message type leads to. The results are read back as shown notifications, rows in the FACTS table
 * of psy.db, FavouriteStore preference values and queued WorkManager requests. Delivery depends on
 * the local hour, set with setHour, and on preference switches turned off with switchOff. Work and
 * database changes happen asynchronously, so finished, awaitDescription and the polling loops wait
 * in AppRun.settle steps before asserting. setUp clears FavouriteStore, NotificationHelper's
 * static fields and WorkManager's singleton.
 */
package com.galnonia.psychologicalfactsmulti.scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.preference.PreferenceManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.galnonia.psychologicalfactsmulti.AppRun;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.activities.SplashScreenActivity;
import com.galnonia.psychologicalfactsmulti.receiver.NotificationUpdateActionReceiver;
import com.google.firebase.messaging.RemoteMessage;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.ads.AppConfig;
import app.ads.FavouriteStore;
import app.notify.NotificationHelper;
import receivers.NotificationDismissReceiver;

/**
 * Push messages handed to the app's messaging service as the library would, the workers they
 * schedule run through WorkManager, and the notifications' actions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushMessageTest {
    private Application app;
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        AppRun.serve();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        zone = TimeZone.getDefault();
        FavouriteStore.reset();
        // NotificationHelper keeps static preferences and a last article id; clearing both makes
        // every test start from the same NotificationHelper state.
        NotificationHelper.prefs = null;
        NotificationHelper.lastArticleId = 0;
        // WorkManager's instance outlives the test's application; drop it, so that the app's
        // Application initialises a new one on first use
        for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            Field f = WorkManagerImpl.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @After
    public void tearDown() {
        // setHour changes the JVM-wide default zone, so the zone saved in setUp is put back here.
        TimeZone.setDefault(zone);
    }

    /** Moves the default time zone so that the local hour now is hour (the code reads Calendar). */
    private static void setHour(int hour) {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Keeps the offset in -12..11, and adding 24 before the second % turns Java's negative
        // remainder positive. For hour 3 at UTC 22: (3 - 22) % 24 = -19, then +36 = 17, % 24 = 17,
        // -12 = 5, and 22 + 5 = 27, which is local 3.
        int offset = ((hour - utc) % 24 + 24 + 12) % 24 - 12;
        TimeZone.setDefault(new SimpleTimeZone(offset * 3600000, "T" + offset));
    }

    private MyFirebaseMessagingService send(String... keyValues) {
        Bundle bundle = new Bundle();
        // Keys and values alternate. An odd count makes keyValues[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        // A new service is created for every message, yet repeats are still dropped across calls,
        // so the state that detects them lives outside the instance.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(bundle));
        // Returned so a caller can invoke further callbacks, such as onNewToken, on the same
        // instance.
        return service;
    }

    private List<Notification> posted() {
        // Lists only the notifications still showing; cancelled ones drop out, which is how the
        // tests see a dismiss or an update tap.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String text(Notification n, String key) {
        CharSequence s = n.extras.getCharSequence(key);
        // Null when the key was never set, so assertions compare against null instead of throwing.
        return s == null ? null : s.toString();
    }

    private List<WorkInfo> work(Class<?> worker) throws Exception {
        // WorkManager tags every request with its worker's class name, so this finds all work of
        // that class, queued or done. The future is awaited for at most 10 s.
        return WorkManager.getInstance(app).getWorkInfosByTag(worker.getName()).get(10, TimeUnit.SECONDS);
    }

    /** Waits until every work of the worker class has finished, then returns their infos. */
    private List<WorkInfo> finished(Class<?> worker, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        List<WorkInfo> infos = work(worker);
        while (System.currentTimeMillis() < end) {
            // An empty list counts as not done, so the wait goes on until the work has at least
            // been queued.
            boolean done = !infos.isEmpty();
            for (WorkInfo info : infos) {
                done &= info.getState().isFinished();
            }
            if (done) {
                break;
            }
            AppRun.settle(200);
            infos = work(worker);
        }
        // This runs even after a timeout; the infos returned are the last ones read, so callers
        // assert on whatever state they show.
        AppRun.settle(300);
        return infos;
    }

    /** The stored request of the work (WorkManager's database is read off the main thread). */
    private WorkSpec spec(final WorkInfo info) throws Exception {
        return Executors.newSingleThreadExecutor().submit(new Callable<WorkSpec>() {
            @Override
            public WorkSpec call() {
                // Room refuses queries on the main thread, so the DAO call runs on a separate
                // thread and its future is awaited for at most 10 s.
                return WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString());
            }
        }).get(10, TimeUnit.SECONDS);
    }

    private long initialDelay(WorkInfo info) throws Exception {
        // The stored delay in milliseconds between queueing and the earliest run.
        return spec(info).initialDelay;
    }

    private String description(int id) {
        // Opened read-only and anew on every call, so each read sees what the app's own connection
        // has committed.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("psy.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT DESCRIPTION FROM FACTS WHERE ID = ?", new String[] {String.valueOf(id)})) {
            // Null when no row has that ID, which is how a dropped insert shows up.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    private String awaitDescription(int id, String expected) {
        // Polls up to 50 times 100 ms, about 5 s, because the row changes asynchronously. The
        // final read is returned whatever it holds, so the assertion reports the actual value.
        for (int i = 0; i < 50 && !expected.equals(description(id)); i++) {
            AppRun.settle(100);
        }
        return description(id);
    }

    private void switchOff(int key) {
        // commit writes synchronously, so the very next message already sees the switch off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(key), false).commit();
    }

    @Test
    public void appUpdatePostsWithActionsAndUpdateOpensStore() throws Exception {
        // Pinned to noon so the outcome does not depend on the real clock.
        setHour(12);
        send("type", "APP_UPDATE", "appVersion", "3.0", "silent", "false", "not_title", "New version",
                "not_msg", "Update now", "showActionButtons", "true");
        assertEquals("3.0", FavouriteStore.getInstance(app).preferences.getString("NEW_VERSION", ""));
        Notification n = posted().get(0);
        assertEquals("New version", text(n, Notification.EXTRA_TITLE));
        assertEquals("Update now", text(n, Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("UPDATE", n.actions[0].title.toString());
        // Action 0 is the update button, while action 1 opens the splash screen rather than the
        // main screen.
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(n.actions[1].actionIntent).getSavedIntent().getComponent().getClassName());

        // the update button: the notification goes and the store page opens
        Intent update = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        // The receiver is called directly with the saved intent, as the system would on a tap.
        new NotificationUpdateActionReceiver().onReceive(app, update);
        assertTrue(posted().isEmpty());
        Intent store = shadowOf(app).getNextStartedActivity();
        // The store page is addressed by the app's own package name.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());

        // an older version is stored but not announced; onNewToken does nothing visible
        send("type", "APP_UPDATE", "appVersion", "2.4", "silent", "false", "not_title", "t", "not_msg", "m").onNewToken("token");
        assertEquals("2.4", FavouriteStore.getInstance(app).preferences.getString("NEW_VERSION", ""));
        assertTrue(posted().isEmpty());
    }

    @Test
    public void appNotifyPostsInDaytimeOnlyWhenSwitchedOn() {
        setHour(3);
        send("type", "APP_NOTIFY", "not_title", "Hello", "not_msg", "A fact for you");
        // At 3 a.m. no notification is posted.
        assertTrue(posted().isEmpty());
        setHour(10);
        send("type", "APP_NOTIFY", "title", "Hello", "desc", "A fact for you");
        // The posted title and text come from the title and desc keys of the second message.
        assertEquals("Hello", text(posted().get(0), Notification.EXTRA_TITLE));
        assertEquals("A fact for you", text(posted().get(0), Notification.EXTRA_TEXT));
        switchOff(R.string.pref_enable_notification_key);
        send("type", "APP_NOTIFY", "title", "Again", "desc", "x");
        // With the general notification switch off, the third message adds nothing to the one
        // already shown.
        assertEquals(1, posted().size());
    }

    @Test
    public void appNewStoresPromotedAppAndPosts() {
        setHour(15);
        send("type", "APP_NEW", "package", app.getPackageName(), "not_title", "Own", "not_msg", "m", "silent", "false");
        // A message promoting this app itself leaves NEW_APP empty.
        assertEquals("", FavouriteStore.getInstance(app).preferences.getString("NEW_APP", ""));
        send("type", "APP_NEW", "package", "org.example.other", "not_title", "Try this", "not_msg", "Another app",
                "bannerUrl", "banners/1.png", "rating", "4.5", "silent", "false");
        // Title, message, package, banner URL and rating are stored in that order, joined by @@.
        assertEquals("Try this@@Another app@@org.example.other@@banners/1.png@@4.5",
                FavouriteStore.getInstance(app).preferences.getString("NEW_APP", ""));
        // Index 0 is the other app's notification, so the own-package message posted nothing.
        assertEquals("Try this", text(posted().get(0), Notification.EXTRA_TITLE));
    }

    @Test
    public void appNotUpdateChangesTheStoredRow() throws Exception {
        AppRun.installDatabase();
        // Rewrites the DESCRIPTION of the existing row with ID 2.
        send("type", "APP_NOT_UPDATE", "id", "2", "desc", "Changed by the server.");
        assertEquals("Changed by the server.", awaitDescription(2, "Changed by the server."));
    }

    @Test
    public void appNotInsertStoresRowPostsTextAndDropsRepeats() throws Exception {
        AppRun.installDatabase();
        setHour(11);
        send("type", "APP_NOT_INSERT", "id", "9001", "catId", "1", "title", "Fact", "desc", "Inserted by push.");
        assertEquals("Inserted by push.", awaitDescription(9001, "Inserted by push."));
        Notification n = posted().get(0);
        assertEquals("Fact", text(n, Notification.EXTRA_TITLE));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The tap carries the text and the REMOTE_TEXT marker for MainActivity to read.
        assertEquals("Inserted by push.", tap.getStringExtra("STORY_DESCRIPTION"));
        assertEquals("REMOTE_TEXT", tap.getStringExtra("PENDING_INFO"));

        // the same id again is dropped; so is any with remote texts switched off
        send("type", "APP_NOT_INSERT", "id", "9001", "catId", "1", "title", "Fact", "desc", "Inserted by push.");
        switchOff(R.string.pref_enable_remote_text_notification_key);
        send("type", "APP_NOT_INSERT", "id", "9002", "catId", "1", "title", "Fact", "desc", "Off.");
        // Gives any asynchronous insert time to land, so the null check below is not premature.
        AppRun.settle(1000);
        assertEquals(1, posted().size());
        assertEquals(null, description(9002));
    }

    @Test
    public void appNotTextPostsNowOrSchedulesTextWorkerThatPostsLater() throws Exception {
        AppRun.installDatabase();
        setHour(9);
        // With no date or time, the text is posted at once as well as stored.
        send("type", "APP_NOT_TEXT", "id", "9101", "catId", "1", "title", "Now", "desc", "Shown at once.");
        assertEquals("Shown at once.", text(posted().get(0), Notification.EXTRA_TEXT));
        assertEquals("Shown at once.", awaitDescription(9101, "Shown at once."));

        // with a time it is scheduled; 12:30 tomorrow is 12:30, not 00:30
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DATE, 1);
        at.set(Calendar.HOUR_OF_DAY, 12);
        at.set(Calendar.MINUTE, 30);
        // The date is sent as day/month/year and the time as hour:minute in a separate key.
        String date = new java.text.SimpleDateFormat("dd/MM/yyyy").format(at.getTime());
        send("type", "APP_NOT_TEXT", "id", "9102", "catId", "1", "title", "Later", "desc", "Shown later.",
                "date", date, "time", "12:30");
        WorkInfo info = work(TextNotificationWorker.class).get(0);
        assertEquals(WorkInfo.State.ENQUEUED, info.getState());
        // at keeps the current seconds and milliseconds, so this expectation can differ from the
        // scheduled delay by up to a minute. The 2-minute tolerance also covers time spent
        // queueing.
        long expected = at.getTimeInMillis() - System.currentTimeMillis();
        assertTrue("delay " + initialDelay(info), Math.abs(initialDelay(info) - expected) < 120000);

        // the worker, run with the same payload, stores and posts the text
        String payload = spec(info).input.getString("KEY_WORK_REQUEST_NOTIFICATION_DATA");
        // The payload read back from the queued request is queued again through
        // NotificationHelper, and the loop below waits for its notification.
        NotificationHelper.scheduleWorkRequest(payload, app, TextNotificationWorker.class);
        // With 1 ms, finished reads the work about once and then settles; the polling loop below
        // does the real waiting.
        finished(TextNotificationWorker.class, 1);
        for (int i = 0; i < 50 && posted().size() < 2; i++) {
            AppRun.settle(200);
        }
        // Index 1 is the worker's notification; index 0 is the one posted at once above.
        Notification later = posted().get(1);
        assertEquals("Shown later.", text(later, Notification.EXTRA_TEXT));
        // FUTURE_TEXT, not REMOTE_TEXT, marks a text delivered through the worker.
        assertEquals("FUTURE_TEXT", shadowOf(later.contentIntent).getSavedIntent().getStringExtra("PENDING_INFO"));
        assertEquals("Shown later.", awaitDescription(9102, "Shown later."));
    }

    @Test
    public void appNotImageRunsPictureWorkerInDaytimeAndSchedulesAtNight() throws Exception {
        setHour(14);
        send("type", "APP_NOT_IMAGE", "id", "7", "not_title", "Picture", "not_msg", "A picture quote",
                "path", "picturequotes/1.jpg", "author", "Ann", "authorURL", "https://example.org/ann");
        // Allows up to 30 s for the picture work to finish.
        List<WorkInfo> infos = finished(PictureNotificationWorker.class, 30000);
        assertEquals(WorkInfo.State.SUCCEEDED, infos.get(0).getState());
        // Polls up to 100 times 200 ms, about 20 s, for the notification that follows the work's
        // success.
        for (int i = 0; i < 100 && posted().isEmpty(); i++) {
            AppRun.settle(200);
        }
        Notification n = posted().get(0);
        assertEquals("Picture", text(n, Notification.EXTRA_TITLE));
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("picturequotes/1.jpg", tap.getStringExtra("IMAGE_PATH"));
        // Both extras are strings, the numeric ID included.
        assertEquals("7", tap.getStringExtra("IMAGE_ID"));

        // a repeat, or one with pictures switched off, schedules nothing; at night it waits
        send("type", "APP_NOT_IMAGE", "id", "7", "path", "picturequotes/1.jpg");
        setHour(2);
        // At 2 a.m. the work for ID 8 is queued with a positive initial delay instead of running.
        send("type", "APP_NOT_IMAGE", "id", "8", "path", "picturequotes/2.jpg");
        switchOff(R.string.pref_enable_remote_image_notification_key);
        send("type", "APP_NOT_IMAGE", "id", "9", "path", "picturequotes/3.jpg");
        infos = work(PictureNotificationWorker.class);
        // Only the work for IDs 7 and 8 exists; the repeat and the switched-off message added
        // none.
        assertEquals(2, infos.size());
        // The tag query gives no order, so the waiting request is picked by its ENQUEUED state.
        WorkInfo waiting = infos.get(0).getState() == WorkInfo.State.ENQUEUED ? infos.get(0) : infos.get(1);
        assertTrue(initialDelay(waiting) > 0);
    }

    @Test
    public void newArticleRunsArticleWorkerWithTitleAndSummary() throws Exception {
        setHour(13);
        send("type", "NEW_ARTICLE", "id", "3", "not_title", "Article title", "not_msg", "Article summary",
                "thumbnailUrl", "picturequotes/2.jpg");
        finished(ArticleNotificationWorker.class, 30000);
        for (int i = 0; i < 100 && posted().isEmpty(); i++) {
            AppRun.settle(200);
        }
        Notification n = posted().get(0);
        assertEquals("Article title", text(n, Notification.EXTRA_TITLE_BIG));
        // The title and summary land in the big-style extras, not EXTRA_TITLE and EXTRA_TEXT.
        assertEquals("Article summary", text(n, Notification.EXTRA_SUMMARY_TEXT));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("3", tap.getStringExtra("ARTICLE_ID"));
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // a repeat is dropped, one with a time waits, one with articles switched off is dropped
        send("type", "NEW_ARTICLE", "id", "3", "not_title", "t", "not_msg", "m");
        // The 21:00 time makes this one wait; it is the second of the two works counted below.
        send("type", "NEW_ARTICLE", "id", "4", "not_title", "t", "not_msg", "m", "time", "21:00");
        switchOff(R.string.pref_enable_remote_article_notification_key);
        send("type", "NEW_ARTICLE", "id", "5", "not_title", "t", "not_msg", "m");
        assertEquals(2, work(ArticleNotificationWorker.class).size());
        // The waiting article is also recorded in preferences under KEY_REMOTE_NOT_ARTICLE.
        assertTrue(FavouriteStore.getInstance(app).preferences.getString("KEY_REMOTE_NOT_ARTICLE", "").contains("PENDING_ARTICLE"));
    }

    @Test
    public void newVideoPostsOncePerNameAndDismissRemovesIt() {
        setHour(18);
        send("type", "NEW_VIDEO", "not_title", "Video", "not_msg", "Watch this", "videoUrl", "https://videos.example/1",
                "not_name", "topic1", "silent", "false");
        Notification n = posted().get(0);
        assertEquals("Video", text(n, Notification.EXTRA_TITLE));
        assertEquals("WATCH", n.actions[0].title.toString());
        // The WATCH action's intent carries the video URL as its data.
        assertEquals("https://videos.example/1", shadowOf(n.actions[0].actionIntent).getSavedIntent().getDataString());

        // the same topic again is not posted
        send("type", "NEW_VIDEO", "not_title", "Video", "not_msg", "Watch this", "videoUrl", "https://videos.example/1",
                "not_name", "topic1", "silent", "false");
        // The same not_name as the first message, so nothing new is posted.
        assertEquals(1, posted().size());

        // Delivering action 1's saved intent to the dismiss receiver cancels the notification.
        new NotificationDismissReceiver().onReceive(app, shadowOf(n.actions[1].actionIntent).getSavedIntent());
        assertTrue(posted().isEmpty());
    }

    @Test
    public void alarmReceiverRunsDailyReminderWorkerThatPostsAStoredFact() throws Exception {
        AppRun.installDatabase();
        // The receiver is called with its own intent, and the DailyLocalReminderWorker work it
        // queues does the posting.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        assertEquals(WorkInfo.State.SUCCEEDED, finished(DailyLocalReminderWorker.class, 30000).get(0).getState());
        Notification n = posted().get(0);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("LOCAL", tap.getStringExtra("PENDING_INFO"));
        String id = tap.getStringExtra("STORY_ID");
        // STORY_ID arrives as a string; the stored row's description must match both the extra and
        // the shown text.
        assertEquals(description(Integer.parseInt(id)), tap.getStringExtra("STORY_DESCRIPTION"));
        assertEquals(tap.getStringExtra("STORY_DESCRIPTION"), text(n, Notification.EXTRA_TEXT));
    }

    @Test
    public void databaseDownloadUsesTheLanguageCode() throws Exception {
        final List<Serializable> results = new ArrayList<>();
        AppConfig.fetchInBackground(new app.async.ResultCallback() {
            @Override
            public void onResult(Serializable result) {
                results.add(result);
            }
        }, app, "de");
        // Polls up to 100 times 100 ms, about 10 s, for the callback.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            AppRun.settle(100);
        }
        // The callback's Serializable result here is a Long, and it must be positive.
        assertTrue(((Long) results.get(0)) > 0);
        boolean asked = false;
        for (String line : AppRun.log()) {
            // A log line that begins with 200 and ends in /de/psy.zip shows that the code "de"
            // went into the requested path.
            asked |= line.startsWith("200 ") && line.endsWith("/de/psy.zip");
        }
        assertTrue(AppRun.log().toString(), asked);
        assertTrue(app.getDatabasePath("psy.db").exists());
    }
}
