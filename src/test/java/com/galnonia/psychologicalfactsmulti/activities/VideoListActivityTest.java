/*
 * Robolectric tests that drive VideoListActivity end to end. Each test resets the static state the
 * activity reads (the session list in MainActivity.videosJson and the AdManager flags), launches
 * the activity through openList, then checks its recycler view, ad container or started intents.
 * The screen is reached either from MainActivity's options menu or from the tap intent of a
 * notification posted by MyFirebaseMessagingService. Because videosJson and the ad flags are
 * static, setUp and tearDown must clear them, or one test's downloaded list and ad settings would
 * decide the next test's result.
 */
package com.galnonia.psychologicalfactsmulti.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.ImageView;

import com.galnonia.psychologicalfactsmulti.AppRun;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.scheduling.MyFirebaseMessagingService;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import app.ads.AdManager;
import app.ads.FavouriteStore;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The video list: opened from the main screen's menu and from a NEW_VIDEO notification, the
 * videos of data/videos_info.json (Storage) kept for the session, a tap to a chooser on the
 * video's URL, the banner and its fallback, the interstitial on Back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoListActivityTest {
    Application app;
    /**
     * Holds the default time zone from before the test; tearDown restores it because
     * newVideoNotificationOpensTheList replaces the JVM-wide default.
     */
    TimeZone zone;

    @Before
    public void setUp() throws Exception {
        AppRun.serve();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        AppRun.installDatabase();
        FavouriteStore.reset();
        zone = TimeZone.getDefault();
        // Empties the session list so the activity fetches the file instead of reusing a list an
        // earlier test left behind.
        MainActivity.videosJson = "";
        // Every ad kind starts switched off; tests that need a banner or an interstitial turn the
        // flags on after this point.
        AdManager.adsEnabled = false;
        AdManager.bannerEnabled = false;
        AdManager.leaderboardList = null;
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        MainActivity.videosJson = "";
        DetailArticleActivityTest.resetAds();
    }

    VideoListActivity openList(Intent intent) {
        VideoListActivity v = AppRun.launch(VideoListActivity.class, intent);
        // The list loads asynchronously, so this polls at most 20 times 250 ms, about 5 s, until
        // the adapter is set. When it never is, as in the offline case, the full 5 s pass and the
        // caller sees a null adapter.
        for (int i = 0; i < 20 && v.recyclerView.getAdapter() == null; i++) AppRun.settle(250);
        // A further 500 ms lets the adapter bind its rows and the banner settle before the caller
        // asserts.
        AppRun.settle(500);
        return v;
    }

    @Test
    public void menuItemOpensTheListAndATapOpensTheVideo() throws Exception {
        MainActivity m = ArticlesListActivityTest.startMain(app);
        // the options menu as the window builds it, and its videos item selected
        Menu menu = new PopupMenu(m, m.findViewById(R.id.articles)).getMenu();
        m.onCreateOptionsMenu(menu);
        m.onOptionsItemSelected(menu.findItem(7777));
        // Waits up to 1000 ms for the activity that MainActivity starts from the menu selection.
        Intent next = AppRun.nextStarted(m, 1000);
        assertEquals(VideoListActivity.class.getName(), next.getComponent().getClassName());

        VideoListActivity v = openList(next);
        // The two entries come from the served file, which also becomes the session copy and sets
        // the stored video count checked next.
        assertEquals(2, v.recyclerView.getAdapter().getItemCount());
        String file = new String(Files.readAllBytes(Paths.get("content/www/data/videos_info.json")), StandardCharsets.UTF_8);
        assertEquals(file, MainActivity.videosJson);
        assertEquals(2, FavouriteStore.getInstance(app).preferences.getInt("KEY_VIDEO_COUNT", 0));

        // Cleared here so that index 0 below is the event logged by the row tap, not one logged
        // while the screens started.
        FirebaseAnalytics.loggedEvents.clear();
        // Row 1 is the second video; its URL and NAME show up in the chooser's inner intent and in
        // the VIDEO_WATCH parameter.
        ArticlesListActivityTest.row(v.recyclerView, 1).performClick();
        Intent chooser = shadowOf(v).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://video.example/watch?v=memory", view.getDataString());
        assertEquals("memory", FirebaseAnalytics.loggedEvents.get(0).params.getString("VIDEO_WATCH"));
    }

    @Test
    public void sessionCacheIsShownWithoutDownloadAndParsingStopsAtABadEntry() {
        // The first entry is complete, but the second lacks THUMBNAIL, UPLOADED_ON, DURATION, URL
        // and SUB_URL. Parsing ends there, so the list shows one row instead of failing as a
        // whole.
        MainActivity.videosJson = "[{\"NAME\":\"a\",\"TITLE\":\"A\",\"THUMBNAIL\":\"videos/1.png\",\"UPLOADED_ON\":\"\",\"DURATION\":\"1:00\",\"URL\":\"https://video.example/a\",\"SUB_URL\":\"\"},"
                + "{\"NAME\":\"b\",\"TITLE\":\"B\"}]";
        // A non-empty videosJson is used as it is, so this list needs no download.
        VideoListActivity v = openList(new Intent(app, VideoListActivity.class));
        assertEquals(1, v.recyclerView.getAdapter().getItemCount());

        // offline with nothing cached: no list
        MainActivity.videosJson = "";
        // With the default network inactive and nothing in the session list, the adapter is never
        // set, and openList waits out its full 5 s.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        VideoListActivity offline = openList(new Intent(app, VideoListActivity.class));
        assertNull(offline.recyclerView.getAdapter());
    }

    @Test
    public void bannerLoadsAndFallsBackToThePromoBanner() throws Exception {
        // One promo entry gives the fallback something to show when the banner fails.
        AdManager.leaderboardList = new JSONArray("[{\"package\":\"com.example.quotes\",\"bannerUrl\":\"banners/1.png\"}]");
        AdManager.bannerEnabled = true;
        AdManager.adsEnabled = true;
        AdManager.canRequestAds = true;
        VideoListActivity v = openList(new Intent(app, VideoListActivity.class));
        // With ads allowed, the container's first child is the ad view itself.
        assertTrue(v.adContainer.getChildAt(0) instanceof AdView);

        // ads off: the banner reports failure and the promo banner takes its place
        AdManager.adsEnabled = false;
        VideoListActivity f = openList(new Intent(app, VideoListActivity.class));
        assertTrue(f.adContainer.getChildAt(0) instanceof ImageView);
    }

    @Test
    public void backShowsTheInterstitialThenCloses() {
        VideoListActivity v = openList(new Intent(app, VideoListActivity.class));
        AdManager.adsEnabled = true;
        AdManager.interstitialEnabled = true;
        AdManager.interstitialShownCount = 0;
        // With one action per interstitial and actionCount already at 5, the ad is due on the next
        // Back; once it is shown, the count goes back to 0.
        AdManager.actionsPerInterstitial = 1;
        AdManager.actionCount = 5;
        InterstitialAd ad = new InterstitialAd("test");
        AdManager.interstitialAd = ad;
        // the system's Back (the toolbar's navigation calls the same)
        v.onBackPressed();
        // A full-screen callback attached to the ad shows that the activity took the ad and showed
        // it.
        assertNotNull(ad.getFullScreenContentCallback());
        assertEquals(0, AdManager.actionCount);
        // After 1000 ms of settling, the activity is finishing.
        AppRun.settle(1000);
        assertTrue(v.isFinishing());
    }

    @Test
    public void newVideoNotificationOpensTheList() {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Moves the default zone so the local hour is 12, using the same formula as
        // PushMessageTest.setHour. With the UTC hour at 20: ((12 - 20) % 24 + 36) % 24 - 12 = -8,
        // and 20 - 8 = 12.
        int offset = ((12 - utc) % 24 + 24 + 12) % 24 - 12;
        TimeZone.setDefault(new SimpleTimeZone(offset * 3600000, "T" + offset));
        Bundle data = new Bundle();
        String[] kv = {"type", "NEW_VIDEO", "not_title", "Video", "not_msg", "Watch this",
                "videoUrl", "https://video.example/watch?v=habits", "not_name", "habits", "silent", "false"};
        // Even indexes are keys and odd indexes their values, put into the data bundle the service
        // receives.
        for (int i = 0; i < kv.length; i += 2) data.putString(kv[i], kv[i + 1]);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));

        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The saved intent is the one inside the notification's PendingIntent, so launching it
        // reproduces the user's tap.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(VideoListActivity.class.getName(), tap.getComponent().getClassName());
        VideoListActivity v = openList(tap);
        assertEquals(2, v.recyclerView.getAdapter().getItemCount());
    }
}
