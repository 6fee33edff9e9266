/*
 * Starts MainActivity and lets its Remote Config fetch complete. It then checks that
 * ConfigUpdateHandler in mode 2 copied each key into the static fields of AdManager, AppConfig and
 * MainActivity and into the app's preferences. The second test rewrites the config's active map
 * and calls the handler's onComplete directly with a finished task, so each outcome is tied to
 * known values. Several targets are statics that outlive a test, so the URLs and ad flags it
 * changes are put back in finally.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import com.galnonia.psychologicalfactsmulti.AppRun;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads.AdManager;
import app.ads.AppConfig;
import app.ads.FavouriteStore;

/**
 * Remote Config applied to the main screen (ConfigUpdateHandler mode 2): each key reaches the
 * fields and preferences that the screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigUpdateHandlerTest {

    /**
     * Shared start for both tests. It clears the FavouriteStore singleton before launch so
     * preferences come from this run, and settles 5000 ms so the fetch and its completion handler
     * have run before anything is read.
     */
    private static MainActivity startMain() throws Exception {
        AppRun.serve();
        AppRun.installDatabase();
        FavouriteStore.reset();
        MainActivity main = AppRun.launch(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AppRun.settle(5000);
        return main;
    }

    /** The start fetches the sample config (content/firebase/remote_config.json) and applies it. */
    @Test
    public void mainScreenStartAppliesRemoteConfig() throws Exception {
        MainActivity main = startMain();
        SharedPreferences prefs = main.prefs.preferences;

        assertTrue(AdManager.adsEnabled);
        assertTrue(AdManager.interstitialEnabled);
        assertEquals(3, AdManager.actionsPerInterstitial);
        assertEquals(20, AdManager.nativeAdsPercentage);
        assertTrue(prefs.getBoolean("KEY_AD_ENABLED", false));
        // the next picture-quote set differs from the last one shown ("quotes")
        assertEquals("quotes,mind", AppConfig.pictureQuoteSets);
        assertEquals("mind", prefs.getString("KEY_PICTURE_QUOTE_SET", null));
        assertEquals("habits,emotions", AppConfig.randomQuoteSets);
        // Both random sets are allowed, so only membership in the list is checked.
        assertTrue(Arrays.asList("habits", "emotions").contains(prefs.getString("KEY_PICTURE_GENERAL_QUOTE_SET", null)));
        assertEquals("1,2,3", prefs.getString("KEY_TODAY_QUOTE_BG_ID", null));
        assertEquals("1,2", prefs.getString("KEY_TODAY_IMAGE_QUOTE_BG_ID", null));
        assertEquals(2, AdManager.leaderboardList.length());
        int density = main.getResources().getDisplayMetrics().densityDpi;
        // The leaderboard height arrives in dp and is stored in px as dp × densityDpi / 160, cut
        // to an int: for example, 50 dp at 480 dpi gives 150 px.
        assertEquals((int) (50f * density / 160f), AdManager.leaderboardHeightPx);
        assertEquals(2, AdManager.promoBannerList.length());
        assertEquals("More apps", MainActivity.moreAppsTitle);
        assertEquals("Try our other apps", MainActivity.exitBannerText);
        // exitDialogApp holds JSON text, so it is parsed before its package is read.
        assertTrue(new JSONObject(AdManager.exitDialogApp).getString("package").startsWith("com.example."));
        assertTrue(AppConfig.unsplashEnabled);
        assertTrue(AppConfig.pixabayEnabled);
        assertTrue(AppConfig.inAppReviewEnabled);
        assertFalse(AppConfig.cdnEnabled);
        // The default passed is true, so reading false proves the CDN flag was actually written.
        assertFalse(prefs.getBoolean("KEY_CDN_ENABLED", true));
    }

    /**
     * Ads off, the CDN on, a leaderboard that asks to replace the banner and lists this app and an
     * app rated above the content rating: the flags, URLs and filtered list follow; a failed fetch
     * applies nothing.
     */
    @Test
    public void configValuesSteerAdsUrlsAndPromoList() throws Exception {
        MainActivity main = startMain();
        String baseUrl = AppConfig.baseUrl;
        String spacesUrl = AppConfig.spacesUrl;
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // Works on a copy of the sample file's values, so the edits below do not change what
        // readFile returns.
        config.active = new HashMap<>(FirebaseRemoteConfig.readFile());
        config.active.put("ADMOB_ENABLED", "false");
        config.active.put("CDN_ENABLED", "true");
        // Three apps are listed: this app's own package, one rated 18 and one rated 12. The
        // handler must drop its own app and the one rated above the content rating, leaving only
        // com.example.kept. "show":true must switch the normal banner off.
        config.active.put("LEADERBOARD_BANNER", "{\"enabled\":true,\"dpHeight\":60,\"show\":true,\"apps\":["
                + "{\"package\":\"" + main.getPackageName() + "\",\"contentRating\":3,\"bannerUrl\":\"a.jpg\"},"
                + "{\"package\":\"com.example.adult\",\"contentRating\":18,\"bannerUrl\":\"b.jpg\"},"
                + "{\"package\":\"com.example.kept\",\"contentRating\":12,\"bannerUrl\":\"c.jpg\"}]}");
        try {
            // Tasks.forResult(true) stands for a completed fetch-and-activate, so every key in the
            // active map is applied.
            new ConfigUpdateHandler(main, 2, config).onComplete(Tasks.forResult(true));
            assertFalse(AdManager.adsEnabled);
            assertFalse(main.prefs.preferences.getBoolean("KEY_AD_ENABLED", true));
            assertTrue(main.prefs.preferences.getBoolean("KEY_CDN_ENABLED", false));
            // With CDN_ENABLED true, baseUrl must switch to the CDN address.
            assertEquals("https://appbucket.sfo2.cdn.spaces.example/", AppConfig.baseUrl);
            assertEquals(1, AdManager.leaderboardList.length());
            assertEquals("com.example.kept", AdManager.leaderboardList.getJSONObject(0).getString("package"));
            assertFalse(AdManager.bannerEnabled);

            config.active.put("INTERSTITIAL_ADS_COUNT", "9");
            // A failed task applies nothing: the 9 put just before is ignored and the 3 from the
            // earlier run stays.
            new ConfigUpdateHandler(main, 2, config).onComplete(Tasks.forException(new Exception("offline")));
            assertEquals(3, AdManager.actionsPerInterstitial);
        } finally {
            AppConfig.baseUrl = baseUrl;
            AppConfig.spacesUrl = spacesUrl;
            AdManager.adsEnabled = true;
            AdManager.bannerEnabled = true;
        }
    }
}
