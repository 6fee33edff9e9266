/*
 * Drives AdManager's static state through Robolectric screens and the app's ad and analytics
 * classes, and checks what each call leaves in AdManager's fields, in the views and in
 * FirebaseAnalytics.loggedEvents. AdManager keeps its state in static fields, and those would
 * carry over from one test to the next, so resetAds restores every one of them before each test.
 * screen() gives a fresh activity, logged() searches the recorded analytics events, and
 * AppRun.settle is called after each asynchronous step, before the assertions.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.galnonia.psychologicalfactsmulti.AppRun;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.activities.TextQuotesListActivity;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.adapter.PictureQuotesAdapter;

/**
 * The app's ad logic over the Mobile Ads stand-in: initialisation and consent at the start, the
 * interstitial's count and cap, the banners and their self-promo fallback, native ads in a view and
 * in a list, and the self-promo banner's tap.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * Without this reset, a test would see counts, cached ads and flags left by the test before;
     * e.g. interstitialShownCount left at 5 would block every show. actionsPerInterstitial 3 is
     * the threshold the interstitial test counts against.
     */
    @Before
    public void resetAds() {
        FavouriteStore.reset();
        AdManager.adsEnabled = true;
        AdManager.canRequestAds = true;
        AdManager.interstitialEnabled = true;
        AdManager.bannerEnabled = true;
        AdManager.initialized = false;
        AdManager.interstitialAd = null;
        AdManager.interstitialLoading = false;
        AdManager.interstitialShownCount = 0;
        AdManager.actionCount = 0;
        AdManager.actionsPerInterstitial = 3;
        AdManager.leaderboardList = null;
        AdManager.bannerAd = null;
        // loggedEvents is a static list, so without clearing it, events from an earlier test could
        // make logged() return true.
        FirebaseAnalytics.loggedEvents.clear();
    }

    /**
     * Robolectric.setupActivity takes a plain AppCompatActivity through create, start and resume,
     * which gives the ad calls a live screen.
     */
    private static Activity screen() {
        return Robolectric.setupActivity(AppCompatActivity.class);
    }

    private static boolean logged(String key, String value) {
        for (FirebaseAnalytics.LoggedEvent event : FirebaseAnalytics.loggedEvents) {
            // value.equals never matches an event without the key, where getString gives null; the
            // loop returns true at the first event that carries both the key and the value.
            if (value.equals(event.params.getString(key))) return true;
        }
        return false;
    }

    /** The main screen's start: consent asked and allowed, the SDK initialised, the interstitial preloaded, the banner and the native ad loaded. */
    @Test
    public void mainScreenStartAsksConsentAndLoadsAds() throws Exception {
        // Prepares what MainActivity's start needs. canRequestAds is set to false after this, so
        // the assertion further down shows that the consent step turned it on.
        AppRun.serve();
        AppRun.installDatabase();
        // ads stay off until the consent information allows them
        AdManager.canRequestAds = false;
        MainActivity main = AppRun.launch(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Gives the consent step and the ad loads started by the launch 5000 ms to finish before
        // the checks.
        AppRun.settle(5000);

        assertTrue(AdManager.canRequestAds);
        // The consent result is also stored under KEY_CAN_REQUEST_ADS in the store's preferences;
        // it is read with the default false, so a missing key fails the check.
        assertTrue(main.prefs.preferences.getBoolean("KEY_CAN_REQUEST_ADS", false));
        assertTrue(AdManager.initialized);
        // the load callback keeps the ad and lets a later load start
        assertNotNull(AdManager.interstitialAd);
        assertFalse(AdManager.interstitialLoading);
        assertNotNull(AdManager.bannerAd);
        // The main screen uses the fixed BANNER size with the banner unit id, while the adaptive
        // banner of content screens uses banner_native.
        assertSame(AdSize.BANNER, AdManager.bannerAd.getAdSize());
        assertEquals(main.getString(R.string.banner), AdManager.bannerAd.getAdUnitId());
        assertNotNull(main.nativeAd);
        assertEquals(View.VISIBLE, main.findViewById(R.id.adContainer1).getVisibility());
        // The native ad is inflated into fl_adplaceholder; finding ad_view inside it shows that
        // the layout was added there.
        FrameLayout placeholder = main.findViewById(R.id.fl_adplaceholder);
        NativeAdView adView = placeholder.findViewById(R.id.ad_view);
        assertNotNull(adView);
        assertNotNull(adView.getHeadlineView());
        // the blank ad has no body: its view is hidden
        assertEquals(View.INVISIBLE, adView.getBodyView().getVisibility());
    }

    /** A native ad's assets fill the registered views, missing ones hidden; video media gets its callbacks. */
    @Test
    public void populateNativeAdFillsAndHidesAssets() {
        Activity activity = screen();
        // Inflates ad_unified without a parent, so populateNativeAd is tested on the views alone.
        View root = activity.getLayoutInflater().inflate(R.layout.ad_unified, null, false);
        NativeAdView adView = root.findViewById(R.id.ad_view);
        // Only headline, body, call to action and star rating are set; icon, price and advertiser
        // stay unset to check how missing assets are hidden.
        NativeAd ad = new NativeAd();
        ad.headline = "Headline";
        ad.body = "Body";
        ad.callToAction = "Install";
        ad.starRating = 4.5;
        AdManager.populateNativeAd(ad, adView);

        assertEquals("Headline", ((android.widget.TextView) adView.getHeadlineView()).getText().toString());
        assertEquals("Body", ((android.widget.TextView) adView.getBodyView()).getText().toString());
        assertEquals(View.VISIBLE, adView.getCallToActionView().getVisibility());
        assertEquals(View.VISIBLE, adView.getStarRatingView().getVisibility());
        // A missing icon is GONE, while a missing price or advertiser is INVISIBLE, so the icon
        // frees its space and the other two keep theirs.
        assertEquals(View.GONE, adView.getIconView().getVisibility());
        assertEquals(View.INVISIBLE, adView.getPriceView().getVisibility());
        assertEquals(View.INVISIBLE, adView.getAdvertiserView().getVisibility());
        // Media without video leaves the video controller with no lifecycle callbacks.
        assertNull(ad.getMediaContent().getVideoController().videoLifecycleCallbacks);

        // media with video gets the video callbacks
        NativeAd video = new NativeAd();
        video.mediaContent.hasVideo = true;
        AdManager.populateNativeAd(video, adView);
        assertTrue(video.getMediaContent().getVideoController().videoLifecycleCallbacks instanceof VideoLifecycleListener);

        // an ad without media content is still bound
        NativeAd noMedia = new NativeAd();
        noMedia.mediaContent = null;
        AdManager.populateNativeAd(noMedia, adView);
        // Binding still happens when the media content is null, so populateNativeAd handles that
        // case without throwing.
        assertSame(noMedia, adView.nativeAd);
    }

    /**
     * The interstitial shows only after more than the configured count of actions, at most five
     * times; each show resets the count and preloads the next; the screen finishes when asked.
     */
    @Test
    public void interstitialFollowsActionCountAndCap() {
        Activity first = screen();
        AdManager.loadInterstitial(first);
        AppRun.settle(200);
        assertNotNull(AdManager.interstitialAd);
        assertFalse(AdManager.interstitialLoading);

        // Three actions with actionsPerInterstitial at 3 are not more than the threshold, so the
        // show below is skipped, yet passing true still finishes the screen.
        for (int i = 0; i < 3; i++) AdManager.incrementActionCount();
        AdManager.showInterstitial(first, true);
        AppRun.settle(200);
        assertEquals(0, AdManager.interstitialShownCount);
        assertTrue(first.isFinishing());

        // The fourth action passes the threshold: the ad shows, the shown count becomes 1,
        // actionCount goes back to 0 and the next ad is loaded; false keeps the screen open.
        AdManager.incrementActionCount();
        Activity stays = screen();
        AdManager.showInterstitial(stays, false);
        // The longer wait also lets the next interstitial load, which the last check of this block
        // needs.
        AppRun.settle(3000);
        assertEquals(1, AdManager.interstitialShownCount);
        assertEquals(0, AdManager.actionCount);
        assertFalse(stays.isFinishing());
        assertNotNull(AdManager.interstitialAd);

        // Four more actions (4 > 3) allow the second show, and true finishes the screen after it.
        for (int i = 0; i < 4; i++) AdManager.incrementActionCount();
        Activity closes = screen();
        AdManager.showInterstitial(closes, true);
        AppRun.settle(500);
        assertEquals(2, AdManager.interstitialShownCount);
        assertTrue(closes.isFinishing());

        // With the cap of five reached, four actions no longer show anything, and actionCount is
        // left at 4 instead of being reset.
        AdManager.interstitialShownCount = 5;
        for (int i = 0; i < 4; i++) AdManager.incrementActionCount();
        AdManager.showInterstitial(screen(), false);
        AppRun.settle(500);
        assertEquals(5, AdManager.interstitialShownCount);
        assertEquals(4, AdManager.actionCount);

        // ads switched off after the load: nothing shows, and the screen still finishes
        AdManager.interstitialShownCount = 2;
        AdManager.adsEnabled = false;
        Activity adsOff = screen();
        AdManager.showInterstitial(adsOff, true);
        AppRun.settle(500);
        assertEquals(2, AdManager.interstitialShownCount);
        assertTrue(adsOff.isFinishing());
    }

    /** A failed interstitial load leaves no ad and lets the next call load again. */
    @Test
    public void failedInterstitialLoadAllowsAnotherLoad() {
        Activity activity = screen();
        // Set as though a load were in flight, so the check below shows that the failure callback
        // clears the flag.
        AdManager.interstitialLoading = true;
        // The failure path of SimpleCallback is called directly with code 3 and a no-fill message,
        // without a real load.
        new SimpleCallback().onAdFailedToLoad(new LoadAdError(3, "No fill", "test"));
        assertNull(AdManager.interstitialAd);
        assertFalse(AdManager.interstitialLoading);
        // Since interstitialLoading was cleared, this call is not blocked and a new ad arrives.
        AdManager.loadInterstitial(activity);
        AppRun.settle(200);
        assertNotNull(AdManager.interstitialAd);
    }

    /**
     * The adaptive banner of a content screen goes into its frame and reports true; a failed load
     * or ads turned off report false, so the screen shows its self-promo banner; the standard
     * banner reports false at once when ads are off.
     */
    @Test
    public void adaptiveBannerReportsLoadFailureAndAdsOff() {
        Activity activity = screen();
        List<Boolean> results = new ArrayList<>();
        // Every report of the banner calls adds its boolean to this list, which records the
        // outcomes in order.
        AdResultCallback callback = results::add;
        FrameLayout frame = new FrameLayout(activity);
        AdView holder = new AdView(activity);
        AdManager.loadAdaptiveBanner(activity, frame, holder, callback);
        AppRun.settle(200);
        // Content screens load the banner_native unit, and the AdView is attached to the frame it
        // was given, which is made visible.
        assertEquals(activity.getString(R.string.banner_native), holder.getAdUnitId());
        assertNotNull(holder.getAdSize());
        assertSame(frame, holder.getParent());
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(List.of(true), results);

        // the SDK reports a failed load to the listener the app set
        holder.adListener.onAdFailedToLoad(new LoadAdError(3, "No fill", "test"));
        // Each of the three calls adds one false: the failed load, the adaptive banner with
        // bannerEnabled off, and loadBanner with adsEnabled off. loadBanner gets null as its first
        // argument, so it reports before using that argument.
        AdManager.bannerEnabled = false;
        AdManager.loadAdaptiveBanner(activity, new FrameLayout(activity), new AdView(activity), callback);
        AdManager.bannerEnabled = true;
        AdManager.adsEnabled = false;
        AdManager.loadBanner(null, callback);
        assertEquals(List.of(true, false, false, false), results);
        // No standard banner is kept when ads are off.
        assertNull(AdManager.bannerAd);
    }

    /** A content screen whose banner fails shows the self-promo banner in its place. */
    @Test
    public void contentScreenFallsBackToSelfPromoBanner() throws Exception {
        AppRun.serve();
        AppRun.installDatabase();
        // One leaderboard entry with the package, contentRating and bannerUrl keys, which the
        // self-promo banner needs in order to show anything.
        AdManager.leaderboardList = new JSONArray(
                "[{\"package\":\"com.example.moodjournal\",\"contentRating\":3,\"bannerUrl\":\"banners/moodjournal.jpg\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextQuotesListActivity.class);
        intent.putExtra("MAIN_CATEGORY_NAME", "Mind");
        intent.putExtra("MAIN_CATEGORY_ID", "1");
        TextQuotesListActivity list = AppRun.launch(TextQuotesListActivity.class, intent);
        AppRun.settle(1000);
        // Before any failure, the AdView is the container's first child.
        assertSame(list.bannerAdView, list.adContainer.getChildAt(0));

        // Firing the failure on the screen's own listener replaces the AdView: one child remains,
        // and it is the self-promo ImageView.
        list.bannerAdView.adListener.onAdFailedToLoad(new LoadAdError(3, "No fill", "test"));
        assertEquals(1, list.adContainer.getChildCount());
        assertTrue(list.adContainer.getChildAt(0) instanceof ImageView);
        // An impression event under LEADERBOARD_BANNER names the entry that was shown.
        assertTrue(logged("LEADERBOARD_BANNER", "moodjournal"));
    }

    /** The self-promo banner shows one entry's image; a tap opens its store page; both are logged. */
    @Test
    public void selfPromoBannerOpensStorePage() throws Exception {
        Activity activity = screen();
        AdManager.leaderboardList = new JSONArray(
                "[{\"package\":\"com.example.sleepnotes\",\"contentRating\":3,\"bannerUrl\":\"banners/sleepnotes.jpg\"}]");
        FrameLayout frame = new FrameLayout(activity);
        // Starts as GONE, so the check below shows that showLeaderboardBanner makes the frame
        // visible.
        frame.setVisibility(View.GONE);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        AdManager.showLeaderboardBanner(activity, frame, analytics);

        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(1, frame.getChildCount());
        ImageView banner = (ImageView) frame.getChildAt(0);
        assertTrue(logged("LEADERBOARD_BANNER", "sleepnotes"));
        // The tap starts a store-page intent for the entry's package, read back through
        // Robolectric's shadow, and logs LEADERBOARD_BANNER_CLICK.
        banner.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.sleepnotes", store.getDataString());
        assertTrue(logged("LEADERBOARD_BANNER_CLICK", "sleepnotes"));

        // an empty list or an entry without its keys shows nothing
        FrameLayout empty = new FrameLayout(activity);
        // An entry with only a package lacks contentRating and bannerUrl, so nothing is added to
        // the frame.
        AdManager.leaderboardList = new JSONArray("[{\"package\":\"com.example.x\"}]");
        AdManager.showLeaderboardBanner(activity, empty, analytics);
        assertEquals(0, empty.getChildCount());
    }

    /** Native ads go into a list at the fifth row and every tenth after, as many as the percentage asks. */
    @Test
    public void nativeAdsGoIntoListEveryTenthRow() {
        Activity activity = screen();
        // nativeAdsPercentage is static. 10 percent of 30 rows gives adCount 3, and the field is
        // set back to 0 at the end of the test.
        AdManager.nativeAdsPercentage = 10;
        ArrayList<Object> rows = new ArrayList<>();
        for (int i = 0; i < 30; i++) rows.add("quote " + i);
        PictureQuotesAdapter adapter = new PictureQuotesAdapter(activity, rows, FirebaseAnalytics.getInstance(activity));
        assertEquals(3, adapter.adCount);
        AppRun.settle(200);

        // 30 quotes plus 3 ad rows give 33 items.
        assertEquals(33, adapter.getItemCount());
        for (int i = 0; i < 33; i++) {
            // Ads sit at positions 4, 14 and 24: the fifth row and then every tenth, counting the
            // ad rows themselves. Ads have view type 1 and quotes 0.
            assertEquals("row " + i, i == 4 || i == 14 || i == 24 ? 1 : 0, adapter.getItemViewType(i));
        }
        AdManager.nativeAdsPercentage = 0;
    }
}
