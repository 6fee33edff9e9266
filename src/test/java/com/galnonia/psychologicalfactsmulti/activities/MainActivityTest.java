/*
 * Runs MainActivity the way the splash opens it, on served sample content, and checks one
 * dashboard feature per test. install() resets the statics and the stored flags; with the database
 * it also copies the database in and sets KEY_IS_DB_READY, and it must run before
 * openFromSplash(), which builds the activity with KEY_SPLASH_SCREEN_LOADED and waits 6 s. Most
 * tests call drain() before the tap they check, because the screen may have started activities of
 * its own while loading, and started() reads only the next one. The ActivityController is kept in
 * a field, so tests can pause, resume or destroy the same instance.
 */
package com.galnonia.psychologicalfactsmulti.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.psychologicalfactsmulti.AppRun;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.models.AlarmItem;
import com.galnonia.psychologicalfactsmulti.models.AppPromo;
import com.galnonia.psychologicalfactsmulti.models.ArticleItem;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.ads.AdManager;
import app.ads.FavouriteStore;

/**
 * The main screen's jobs, each from the screen as the splash opens it on the sample content
 * (database installed as after a first start, remote config, Realtime Database, Firestore and
 * Storage from the stand-ins' data).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set by every open(); the lifecycle tests and backupHostServesAppsList read it after open()
     * returns.
     */
    private ActivityController<MainActivity> controller;

    /** Prepares a started install: the database in place and the flags its first start wrote. */
    private Application install(boolean withDatabase) throws Exception {
        AppRun.serve();
        Application app = RuntimeEnvironment.getApplication();
        FavouriteStore.reset();
        // Each test has a new application; Glide is built again for it.
        Glide.tearDown();
        FirebaseAnalytics.loggedEvents.clear();
        // An empty list rather than null, unlike the null the destroy test expects once the screen
        // is gone.
        MainActivity.articleList = new ArrayList<>();
        MainActivity.rateCard = null;
        MainActivity.moreAppsList = null;
        // Reset to 16 because ratingCardAfterResumeAndRateNow expects the text-size preference to
        // turn it into 14.
        MainActivity.textSize = 16;
        // Starts false so consentSuccessStoresCanRequestAds can see the consent flow set it.
        AdManager.canRequestAds = false;
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        if (withDatabase) {
            AppRun.installDatabase();
            // The ready flag is stored in FavouriteStore along with the file, so the screen does
            // not treat the database as missing.
            store().putBoolean("KEY_IS_DB_READY", true);
        }
        return app;
    }

    private static FavouriteStore store() {
        return FavouriteStore.getInstance(RuntimeEnvironment.getApplication());
    }

    private static SharedPreferences prefs() {
        // The store's backing preferences, cast so that tests can read keys that the screen
        // writes.
        return (SharedPreferences) store().preferences;
    }

    /** Opens the main screen with intent and lets its loads finish. */
    private MainActivity open(Intent intent, long ms) {
        // setup() takes the activity through create, start and resume; the settle that follows
        // lets the network and database loads finish.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        AppRun.settle(ms);
        return controller.get();
    }

    /** Opens the main screen with the intent the splash builds. */
    private MainActivity openFromSplash() {
        Application app = RuntimeEnvironment.getApplication();
        // KEY_SPLASH_SCREEN_LOADED marks the intent as coming from the splash; 6000 ms covers the
        // loads of the whole dashboard.
        return open(new Intent(app, MainActivity.class).putExtra("KEY_SPLASH_SCREEN_LOADED", true), 6000);
    }

    private MainActivity start() throws Exception {
        install(true);
        return openFromSplash();
    }

    /** Lays out a list and returns the view of the item at position. */
    private static View item(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 4000);
        // findViewByPosition returns null for a position that was not laid out; the 480-wide box,
        // up to 4000 high, lays out the rows these tests tap.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static Intent started(MainActivity m) {
        // A wait of 0 returns only a start that has already happened, or null.
        return AppRun.nextStarted(m, 0);
    }

    private static void drain(MainActivity m) {
        // Takes every queued start off the shadow, so the next started() returns the start caused
        // by the next action.
        while (shadowOf(m).getNextStartedActivity() != null) {
        }
    }

    private static String component(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static boolean logged(String key, String value) {
        // Holds the list's own lock while it is walked.
        synchronized (FirebaseAnalytics.loggedEvents) {
            for (FirebaseAnalytics.LoggedEvent e : FirebaseAnalytics.loggedEvents) {
                if (value.equals(e.params.getString(key))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int count(View root, int listId) {
        // Counts the adapter's items, not the views laid out.
        return ((RecyclerView) root.findViewById(listId)).getAdapter().getItemCount();
    }

    // The start from the splash.
    @Test
    public void startFromSplashLogsNormalLaunchAndDismissesLoading() throws Exception {
        MainActivity m = start();
        assertTrue(logged("APP_LAUNCH", "NORMAL_LAUNCH"));
        assertFalse(m.loadingDialog.isShowing());
        assertTrue(m.noNetworkDialog == null || !m.noNetworkDialog.isShowing());
        assertEquals(View.VISIBLE, m.findViewById(R.id.article_section).getVisibility());
    }

    // Remote config applied (DASHBOARD_IMAGE_QUOTES_LOAD_LIMIT, MORE_APPS_ALERT_ENABLED, ...).
    @Test
    public void remoteConfigIsApplied() throws Exception {
        MainActivity m = start();
        // Values from the served remote config: a load limit of 4 and the more-apps and rate-card
        // switches on.
        assertEquals(4L, m.imageQuotesLoadLimit);
        assertTrue(m.moreAppsAlertEnabled);
        assertTrue(m.rateCardEnabled);
        // The config's "1,2,3" is stored in KEY_TODAY_QUOTE_BG_ID as it was received.
        assertEquals("1,2,3", prefs().getString("KEY_TODAY_QUOTE_BG_ID", ""));
    }

    // The two picture rows from the Realtime Database; a tap opens the row's pictures.
    @Test
    public void pictureRowsFillAndTapOpensDetail() throws Exception {
        MainActivity m = start();
        assertEquals(4, m.imageSetOne.size());
        assertEquals(4, m.imageSetTwo.size());
        assertEquals(4, count(m.getWindow().getDecorView(), R.id.rv_images_two));
        // Makes the first picture a favourite only after loading, so the favourite flags must be
        // worked out again when the row is tapped.
        store().addFavourite((com.galnonia.psychologicalfactsmulti.models.Quote) m.imageSetOne.get(0));
        drain(m);
        item(m.getWindow().getDecorView(), R.id.rv_images_one, 0).performClick();
        Intent i = started(m);
        assertEquals(DetailQuoteImageActivity.class.getName(), component(i));
        assertEquals(0, i.getIntExtra("STORY_POS", -1));
        // The detail screen gets the row's list through a static, and its position through
        // STORY_POS.
        assertEquals(m.imageSetOne, MainActivity.detailImageList);
        // The picture made a favourite now reads "1" and the next one "0", so the tap marks the
        // favourites on the list before handing it over.
        assertEquals("1", MainActivity.detailImageList.get(0).getFavourite());
        assertEquals("0", MainActivity.detailImageList.get(1).getFavourite());
    }

    // The rows' "see all" links.
    @Test
    public void seeAllLinksOpenPictureLists() throws Exception {
        MainActivity m = start();
        drain(m);
        m.findViewById(R.id.bottom_navigation).performClick();
        Intent one = started(m);
        assertEquals(PictureQuotesListActivity.class.getName(), component(one));
        assertEquals("Popular", one.getStringExtra("MAIN_CATEGORY_NAME"));
        // The first link passes the first row's tag and the category name "Popular"; the second
        // passes "Random".
        assertEquals(m.firstRowTag, one.getStringExtra("SELECTED_TAG"));
        m.findViewById(R.id.recycler_view_articles).performClick();
        Intent two = started(m);
        assertEquals(PictureQuotesListActivity.class.getName(), component(two));
        assertEquals("Random", two.getStringExtra("MAIN_CATEGORY_NAME"));
    }

    // The article row from Firestore (shown, Psychology only); a tap opens the article.
    @Test
    public void articleRowShowsVisibleArticlesAndTapOpensOne() throws Exception {
        MainActivity m = start();
        assertTrue(MainActivity.articleList.size() > 0);
        for (ArticleItem a : MainActivity.articleList) {
            // Articles 7 and 10 are in the served data but must not appear in the list.
            assertTrue("hidden or other category: " + a.id, a.id != 7 && a.id != 10);
        }
        drain(m);
        item(m.getWindow().getDecorView(), R.id.articles, 0).performClick();
        assertEquals(DetailArticleActivity.class.getName(), component(started(m)));
        assertTrue(MainActivity.articleList.contains(MainActivity.selectedArticle));
    }

    // Jobs 6 and 7: the two "see all" links set in the layout (android:onClick).
    @Test
    public void viewAllLinksOpenArticlesAndCategories() throws Exception {
        MainActivity m = start();
        drain(m);
        // The handler named in the layout is called directly, with the section's first child as
        // its view, just as a click would call it.
        ViewGroup articlesHeader = (ViewGroup) ((ViewGroup) m.findViewById(R.id.article_section)).getChildAt(0);
        m.dashboardShowAllArticlesTap(articlesHeader);
        assertEquals(ArticlesListActivity.class.getName(), component(started(m)));
        assertTrue(logged("DASHBOARD", "VIEW_ALL_ARTICLES"));
        // null as the view, which the category handler must accept.
        m.dashboardShowAllCategoryTap(null);
        Intent c = started(m);
        assertEquals(CategoryListActivity.class.getName(), component(c));
        assertEquals("TOPIC", c.getStringExtra("MAIN_CATEGORY_NAME"));
    }

    // The four header tiles and what each opens.
    @Test
    public void headerTilesOpenTheirScreens() throws Exception {
        MainActivity m = start();
        assertEquals(4, count(m.getWindow().getDecorView(), R.id.rv_categories));
        String[] expected = {CategoryListActivity.class.getName(), PictureQuotesListActivity.class.getName(),
                PictureQuotesListActivity.class.getName(), ArticlesListActivity.class.getName()};
        // Tile 0 passes an empty category name and tile 3 passes none at all, hence "" and null.
        String[] names = {"", "Popular", "Random", null};
        drain(m);
        for (int i = 0; i < 4; i++) {
            item(m.getWindow().getDecorView(), R.id.rv_categories, i).performClick();
            Intent t = started(m);
            assertEquals(expected[i], component(t));
            assertEquals(names[i], t.getStringExtra("MAIN_CATEGORY_NAME"));
        }
    }

    // The category grid from the local database; a tap opens the category's texts.
    @Test
    public void categoryGridFromDatabaseOpensTexts() throws Exception {
        MainActivity m = start();
        // Five categories come from the installed database, and the grid shows all of them.
        assertEquals(5, m.gridCategories.size());
        assertEquals(5, count(m.getWindow().getDecorView(), R.id.rv_grid));
        drain(m);
        item(m.getWindow().getDecorView(), R.id.rv_grid, 0).performClick();
        Intent t = started(m);
        assertEquals(TextQuotesListActivity.class.getName(), component(t));
        // The category id is passed on, and must not be empty.
        assertFalse(t.getStringExtra("MAIN_CATEGORY_ID").isEmpty());
    }

    // The story card from the local database; a tap opens the story.
    @Test
    public void storyCardFromDatabaseOpensStory() throws Exception {
        MainActivity m = start();
        assertEquals(View.VISIBLE, m.storyCard.getVisibility());
        String text = m.currentStory.getDescription();
        assertFalse(text.isEmpty());
        // The card shows a shortened start of the description; with "..." removed, the description
        // must begin with what remains.
        assertTrue(text.startsWith(m.storyTextView.getText().toString().replace("...", "")));
        drain(m);
        m.storyCard.performClick();
        Intent d = started(m);
        assertEquals(DetailActivity.class.getName(), component(d));
        // The story's full description goes to the detail screen, not the shortened text.
        assertEquals(text, d.getStringExtra("STORY_DESCRIPTION"));
    }

    // The story card's stored branch: the story of the last text notification comes first.
    @Test
    public void storyCardShowsStoredNotificationStory() throws Exception {
        install(true);
        store().putString("STORY_DESCRIPTION", "Stored story");
        // A stored story id "4" becomes currentStory id 4, and its stored text replaces the
        // database story.
        store().putString("STORY_ID", "4");
        MainActivity m = openFromSplash();
        assertEquals(4, m.currentStory.getId());
        assertEquals("Stored story", m.storyTextView.getText().toString());
    }

    // Without a story, the card shows today's image quote.
    @Test
    public void emptyStoryTableShowsTodaysImageQuote() throws Exception {
        Application app = install(true);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("psy.db").getPath(), null, 0)) {
            // With every row deleted from FACTS, the card has no story to show and falls back to
            // today's image quote.
            db.execSQL("DELETE FROM FACTS");
        }
        store().putString("KEY_TODAY_IMAGE_QUOTE_BG_ID", "2");
        // Remembers the log's length so that only requests made after this point are searched.
        int before = AppRun.log().size();
        MainActivity m = openFromSplash();
        assertEquals(View.VISIBLE, m.storyCard.getVisibility());
        boolean fetched = false;
        // Polls in 200 ms steps, at most 50 times (10 s), for a successful request whose path
        // contains todayimagequotebg/; the log is copied before it is searched.
        for (int i = 0; i < 50 && !fetched; i++) {
            AppRun.settle(200);
            for (String line : new ArrayList<>(AppRun.log()).subList(before, AppRun.log().size())) {
                fetched |= line.startsWith("200") && line.contains("todayimagequotebg/");
            }
        }
        assertTrue(AppRun.log().toString(), fetched);
    }

    // Jobs 12 and 13: without the permission the card asks for it; granted it hides, denied the settings dialog opens.
    @Test
    public void notificationCardAsksPermissionThenSettingsDialog() throws Exception {
        Application app = install(true);
        // With the permission denied, the notification card is shown on the dashboard.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity m = openFromSplash();
        View card = m.findViewById(R.id.notification_not_ll);
        assertEquals(View.VISIBLE, card.getVisibility());
        // The card's button sends the request with code 111.
        m.findViewById(R.id.rate_btn).performClick();
        assertEquals(111, shadowOf(m).getLastRequestedPermission().requestCode);

        // -1 is PERMISSION_DENIED: the settings dialog is shown in place of the card's request.
        m.onRequestPermissionsResult(111, new String[] {Manifest.permission.POST_NOTIFICATIONS}, new int[] {-1});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        drain(m);
        // The positive button opens the system settings and logs OPEN_SETTINGS.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(100);
        assertNotNull(shadowOf(m).getNextStartedActivity());
        assertTrue(logged("NOT_OPEN_SETTINGS_DIALOG", "OPEN_SETTINGS"));

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // 0 is PERMISSION_GRANTED: after the refresh, the card is gone and the story card takes
        // its place.
        m.onRequestPermissionsResult(111, new String[] {Manifest.permission.POST_NOTIFICATIONS}, new int[] {0});
        AppRun.settle(2000);
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(View.VISIBLE, m.storyCard.getVisibility());
    }

    // The default reminders are stored and the enabled ones handed to the AlarmManager.
    @Test
    public void firstStartSchedulesDailyReminders() throws Exception {
        Application app = install(true);
        MainActivity m = openFromSplash();
        ArrayList<AlarmItem> alarms = store().getAlarms();
        // Four default reminders are stored; only 8:00 and 20:00 are on.
        assertEquals(4, alarms.size());
        Set<String> on = new HashSet<>();
        for (AlarmItem a : alarms) {
            if (a.isAlarmOn()) {
                on.add(a.getHour() + ":" + a.getMinute());
            }
        }
        assertEquals(Set.of("8:0", "20:0"), on);
        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Only the two reminders that are on are handed to the AlarmManager, each repeating daily.
        assertEquals(2, alarmManager.getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_DAY, alarmManager.getScheduledAlarms().get(0).getIntervalMs());
    }

    // The reminder rules: the settings pick the extra slots and the second time; a later start makes none again.
    @Test
    public void remindersFollowSettingsAndAreMadeOnce() throws Exception {
        Application app = install(true);
        // Sets the first time and the second preference to 6; with these, all six reminders are
        // on.
        store().putString("KEY_NOTIFICATION_DATE_TIME", "10:30");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt(app.getString(R.string.text_notification_second), 6).commit();
        openFromSplash();
        Set<String> on = new HashSet<>();
        for (AlarmItem a : store().getAlarms()) {
            assertTrue(a.isAlarmOn());
            on.add(a.getHour() + ":" + a.getMinute());
        }
        assertEquals(Set.of("10:30", "14:0", "18:0", "20:30", "12:0", "16:0"), on);
        // A second open adds no reminders; the count stays at six, so reminders are made only
        // once.
        openFromSplash();
        assertEquals(6, store().getAlarms().size());
    }

    // A tapped text notification opens once (NOT_ID a String); an article one (NOT_ID an int) too.
    @Test
    public void notificationTapOpensContentOnce() throws Exception {
        Application app = install(true);
        MainActivity m = openFromSplash();
        drain(m);
        // NOT_ID is given as a String here; the article notification below gives it as an int, and
        // both must be recorded.
        Intent text = new Intent(app, MainActivity.class).putExtra("STORY_DESCRIPTION", "Pushed text")
                .putExtra("STORY_ID", "4").putExtra("STORY_READ", "0").putExtra("STORY_FAVOURITE", "0")
                .putExtra("NOT_ID", "77");
        m.onNewIntent(text);
        AppRun.settle(3000);
        Intent d = started(m);
        assertEquals(DetailActivity.class.getName(), component(d));
        assertEquals("Pushed text", d.getStringExtra("STORY_DESCRIPTION"));
        // Handled ids are stored with an "@" after each, so "77" becomes "77@".
        assertEquals("77@", prefs().getString("KEY_NOTIFICATION_RECEIVED_IDS", ""));
        // The same intent again starts nothing, because 77 is already recorded.
        m.onNewIntent(text);
        AppRun.settle(3000);
        assertNull(started(m));

        m.onNewIntent(new Intent(app, MainActivity.class).putExtra("ARTICLE_ID", "2").putExtra("NOT_ID", 78));
        AppRun.settle(3000);
        assertEquals(DetailArticleActivity.class.getName(), component(started(m)));
        assertEquals(2, MainActivity.selectedArticle.id);
        // The int id 78 is added after 77, which gives "77@78@".
        assertEquals("77@78@", prefs().getString("KEY_NOTIFICATION_RECEIVED_IDS", ""));
    }

    // At a cold start, a tapped picture notification opens while the screen starts.
    @Test
    public void coldStartFromPictureNotificationOpensPicture() throws Exception {
        Application app = install(true);
        // The notification extras come in the launch intent itself, so the picture opens while the
        // screen is still starting up.
        Intent n = new Intent(app, MainActivity.class).putExtra("IMAGE_PATH", "picturequotes/1.jpg")
                .putExtra("IMAGE_ID", "101").putExtra("IMAGE_AUTHOR", "Ada").putExtra("IMAGE_AUTHOR_URL", "")
                .putExtra("NOT_ID", "5");
        MainActivity m = open(n, 4000);
        Intent d = started(m);
        assertEquals(DetailQuoteImageActivity.class.getName(), component(d));
        assertTrue(d.getBooleanExtra("IS_FROM_NOTIFICATION", false));
        // The IMAGE_ID String "101" becomes id 101 on the single picture handed over.
        assertEquals(101, MainActivity.detailImageList.get(0).getId());
        assertTrue(logged("APP_LAUNCH", "NOTIFICATION_LAUNCH"));
    }

    // The consent flow's success stores that ads may be requested and turns ads on.
    @Test
    public void consentSuccessStoresCanRequestAds() throws Exception {
        MainActivity m = start();
        // A successful consent is both stored in KEY_CAN_REQUEST_ADS and copied to the AdManager
        // static.
        assertTrue(prefs().getBoolean("KEY_CAN_REQUEST_ADS", false));
        assertTrue(AdManager.canRequestAds);
    }

    // Jobs 17 and 18: the bottom banner ad and the native ad on the dashboard.
    @Test
    public void bannerAndNativeAdsAreShown() throws Exception {
        MainActivity m = start();
        ViewGroup container = m.findViewById(R.id.banner_ad_container);
        // The banner ad view is added to the container, and the native ad fills its placeholder.
        assertTrue(container.getChildCount() > 0);
        assertNotNull(m.nativeAd);
        assertEquals(View.VISIBLE, m.findViewById(R.id.adContainer1).getVisibility());
        assertTrue(((ViewGroup) m.findViewById(R.id.fl_adplaceholder)).getChildCount() > 0);
    }

    // A banner that fails to load gives way to the app's own leaderboard banner.
    @Test
    public void failedBannerFallsBackToLeaderboard() throws Exception {
        MainActivity m = start();
        // With no promo banners, the only thing left to fill the container is the leaderboard
        // list.
        AdManager.promoBannerList = null;
        assertNotNull(AdManager.leaderboardList);
        // The container is emptied first, so any child found afterwards comes from the fallback.
        m.adContainer.removeAllViews();
        // Reports a failed banner load by calling the result callback directly.
        new actions.MainDelayedTask(m, 9).onAdResult(false);
        AppRun.settle(1000);
        assertTrue(m.adContainer.getChildCount() > 0);
    }

    // The promo tile shows one of MORE_APPS_TILE_INFO's apps and opens its store page.
    @Test
    public void promoTileOpensStorePage() throws Exception {
        MainActivity m = start();
        assertEquals(View.VISIBLE, m.moreAppsSection.getVisibility());
        drain(m);
        m.findViewById(R.id.recommed_icon).performClick();
        Intent store = started(m);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("market://details?id=com.example."));
    }

    // Jobs 21, 22, 24, 25: Back shows the trending apps (the more-apps list, filtered), then the exit dialog.
    @Test
    public void backShowsTrendingAppsThenExitDialog() throws Exception {
        MainActivity m = start();
        // The served list, minus the entry rated above the content rating, leaves two apps.
        assertEquals(2, MainActivity.moreAppsList.size());
        for (Object o : MainActivity.moreAppsList) {
            assertFalse("rated above CONTENT_RATING", ((AppPromo) o).packageName.endsWith("nightstories"));
        }
        // The first Back shows the trending apps dialog and does not leave the screen.
        m.getOnBackPressedDispatcher().onBackPressed();
        Dialog trending = m.trendingDialog;
        assertTrue(trending.isShowing());
        drain(m);
        // The list is in the dialog's window, so it is laid out from the dialog's root view.
        item(trending.findViewById(R.id.rv_trending_apps).getRootView(), R.id.rv_trending_apps, 0).performClick();
        assertTrue(started(m).getDataString().startsWith("market://details?id=com.example."));
        assertFalse(trending.isShowing());

        m.getOnBackPressedDispatcher().onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // The second Back opens a different dialog, the exit dialog.
        assertTrue(exit != trending && exit.isShowing());
        View banner = exit.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        // The exit banner opens the store page of exitBannerPackage and closes the dialog.
        assertEquals("market://details?id=" + m.exitBannerPackage, started(m).getDataString());
        assertFalse(exit.isShowing());
        m.getOnBackPressedDispatcher().onBackPressed();
        exit = ShadowDialog.getLatestDialog();
        // Stay closes the dialog and keeps the activity; a later Back opens it again, and exit_app
        // finishes the activity.
        exit.findViewById(R.id.stay_btn).performClick();
        assertFalse(exit.isShowing() || m.isFinishing());
        m.getOnBackPressedDispatcher().onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_app).performClick();
        assertTrue(m.isFinishing());
    }

    // A newer version announced by a push message offers the update (online refresh at the start).
    @Test
    public void newerVersionOffersUpdate() throws Exception {
        install(true);
        // With a stored NEW_VERSION_NAME, the refresh at start shows the update dialog.
        store().putString("NEW_VERSION_NAME", "2.6");
        MainActivity m = openFromSplash();
        assertTrue(m.updateDialog.isShowing());
        drain(m);
        // Update now opens this app's own store page and closes the dialog.
        m.updateDialog.findViewById(R.id.update_now).performClick();
        assertEquals("market://details?id=" + m.getPackageName(), started(m).getDataString());
        assertFalse(m.updateDialog.isShowing());
    }

    // The apps list's other source: with the backup hosts on, it comes from one of them.
    @Test
    public void backupHostServesAppsList() throws Exception {
        install(true);
        // A static flag: the finally block clears it so later tests fetch from the usual hosts.
        app.ads.AppConfig.useBackupUrls = true;
        try {
            openFromSplash();
            assertEquals(2, MainActivity.moreAppsList.size());
            // The raw JSON kept by the screen shows that the list was read from the backup host's
            // response.
            assertTrue(controller.get().appsListJson.contains("PACKAGE_NAME"));
        } finally {
            app.ads.AppConfig.useBackupUrls = false;
        }
    }

    // The carousel pages through the first row's pictures, one dot each.
    @Test
    public void carouselShowsFirstRowWithDots() throws Exception {
        MainActivity m = start();
        // One page and one dot for each of the first row's four pictures.
        assertEquals(4, m.pagerAdapter.getItemCount());
        assertEquals(4, m.indicatorLayout.getChildCount());
        m.carouselPager.setCurrentItem(2);
        AppRun.settle(500);
        assertEquals(2, m.carouselPager.getCurrentItem());
    }

    // The options menu opens the settings.
    @Test
    public void settingsMenuOpensSettings() throws Exception {
        MainActivity m = start();
        drain(m);
        // A RoboMenuItem with the settings id stands for a menu tap.
        m.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        assertEquals(SettingsActivity.class.getName(), component(started(m)));
        assertTrue(logged("NAVIGATION_DRAWER", "SETTINGS"));
    }

    // Without the database the no-network dialog offers a retry, which downloads it and fills the screen.
    @Test
    public void noDatabaseRetryDownloadsAndFills() throws Exception {
        Application app = install(false);
        MainActivity m = openFromSplash();
        // Without the database file, the no-network dialog is shown.
        assertTrue(m.noNetworkDialog.isShowing());
        View retry = ((AlertDialog) m.noNetworkDialog).getButton(DialogInterface.BUTTON_POSITIVE);
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The current network info is kept so it can be restored after the offline attempt.
        NetworkInfo online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network, a retry downloads nothing: the dialog stays and no psy.db file
        // is made.
        network.setActiveNetworkInfo(null);
        retry.performClick();
        AppRun.settle(3000);
        assertTrue(m.noNetworkDialog.isShowing());
        assertFalse(app.getDatabasePath("psy.db").exists());
        network.setActiveNetworkInfo(online);
        retry.performClick();
        // Polls in 500 ms steps, at most 60 times (30 s), for isDbReady, then waits 2 s more for
        // the grid to fill.
        for (int i = 0; i < 60 && !m.isDbReady; i++) {
            AppRun.settle(500);
        }
        AppRun.settle(2000);
        assertTrue(m.isDbReady);
        assertTrue(app.getDatabasePath("psy.db").exists());
        assertTrue(prefs().getBoolean("KEY_IS_DB_READY", false));
        assertFalse(m.noNetworkDialog.isShowing());
        assertEquals(5, count(m.getWindow().getDecorView(), R.id.rv_grid));
    }

    // Jobs 29, 30 and 31: the refresh after a resume shows the rating card (not while paused); rate now rates.
    @Test
    public void ratingCardAfterResumeAndRateNow() throws Exception {
        install(true);
        // The value comes before the key here: the launch count is set to 3.
        store().putInt(3, "KEY_APP_LAUNCH_COUNT");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.text_size), true).commit();
        MainActivity m = openFromSplash();
        assertEquals(14, MainActivity.textSize);
        // While paused, even after 10 s, no rating card is made.
        controller.pause();
        AppRun.settle(10000);
        assertNull(MainActivity.rateCard);
        controller.resume();
        // The refresh after the resume creates the card and shows it.
        AppRun.settle(10000);
        View card = MainActivity.rateCard;
        assertEquals(View.VISIBLE, card.getVisibility());
        drain(m);
        // The rate-now button is found by its position in the card's view tree, so a change to the
        // card's layout moves it.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) card).getChildAt(0)).getChildAt(2);
        buttons.getChildAt(1).performClick();
        assertEquals(View.GONE, card.getVisibility());
        assertTrue(started(m).getDataString().startsWith("market://"));
        assertTrue(prefs().getBoolean("KEY_APP_RATING", false));
        // Rating hides the card, opens the store, stores KEY_APP_RATING and turns off
        // shouldShowRatingPrompt.
        assertFalse(MainActivity.shouldShowRatingPrompt);
    }

    // Leaving the screen drops its statics and caps the received-id lists at 150.
    @Test
    public void destroyClearsStaticsAndCapsIdLists() throws Exception {
        MainActivity m = start();
        StringBuilder ids = new StringBuilder();
        // Builds 151 ids, "0@" through "150@".
        for (int i = 0; i < 151; i++) {
            ids.append(i).append('@');
        }
        store().putString("KEY_TEXT_NOTIFICATION_RECEIVED_IDS", ids.toString());
        // Dropping "0@" leaves 150 ids for the picture list.
        store().putString("KEY_PICTURE_NOTIFICATION_RECEIVED_IDS", ids.substring(ids.indexOf("@") + 1));
        // Takes the screen through pause, stop and destroy, where it clears its statics and trims
        // the id lists.
        controller.pause().stop().destroy();
        assertNull(MainActivity.articleList);
        assertNull(m.dbSession);
        // The text list, with 151 ids, is over the cap and is cleared to "".
        assertEquals("", prefs().getString("KEY_TEXT_NOTIFICATION_RECEIVED_IDS", "x"));
        // The picture list, at exactly 150 ids, is kept.
        assertFalse(prefs().getString("KEY_PICTURE_NOTIFICATION_RECEIVED_IDS", "").isEmpty());
    }
}
