/*
 * Checks how the splash screen starts up on Robolectric in four cases: the database is already
 * installed, the download finds no zip, the download gets a non-zip body, and there is no network.
 * Each test starts from the shared static state that fresh() resets. It then moves time forward
 * with AppRun.settle, or waits with AppRun.nextStarted, and checks four things: the intent the
 * splash started, the default SharedPreferences, whether the database file exists, and the events
 * recorded in FirebaseAnalytics.loggedEvents. The logged helper searches those events for one
 * parameter value.
 */
package com.galnonia.psychologicalfactsmulti.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.galnonia.psychologicalfactsmulti.AppRun;
import com.galnonia.psychologicalfactsmulti.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import app.ads.AdManager;
import app.ads.AppConfig;
import app.ads.AppUtils;
import app.ads.FavouriteStore;

/**
 * The splash: launch count, colour and font, the ads set-up, and the three ways on to the main
 * screen (database present, download failed, offline). The fresh-install download is AppStartTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /**
     * Default preferences of the Robolectric application; each test reads them after the launch
     * for the launch count, the version name and the database and ads flags.
     */
    SharedPreferences prefs;
    /**
     * Where the app's psy.db lives; exists() tells whether a copy was installed by the end of a
     * test.
     */
    File db;

    @Before
    public void fresh() {
        // FavouriteStore, the recorded analytics events and AdManager.initialized are static, so
        // they are cleared here; otherwise a value left by an earlier test could satisfy this
        // test's assertions.
        FavouriteStore.reset();
        FirebaseAnalytics.loggedEvents.clear();
        AdManager.initialized = false;
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        db = RuntimeEnvironment.getApplication().getDatabasePath("psy.db");
    }

    @Test
    public void withTheDatabaseGoesToMainAfterTheDelay() throws Exception {
        AppRun.installDatabase();
        // A stored count of 4 must read 5 after the launch, which shows each launch adds one;
        // KEY_CAN_REQUEST_ADS set to true lets the ads set-up run.
        prefs.edit().putInt("KEY_APP_LAUNCH_COUNT", 4).putBoolean("KEY_CAN_REQUEST_ADS", true).commit();
        SplashScreenActivity splash = AppRun.launch(SplashScreenActivity.class, new Intent());

        // The splash picks its background from four fixed colours, so the test accepts any of them
        // rather than one value.
        int colour = ((ColorDrawable) splash.findViewById(R.id.rl_splash).getBackground()).getColor();
        assertTrue(Arrays.asList("#FDAFAB", "#B6CFB6", "#FDAFDB", "#FAD4AE").stream()
                .anyMatch(c -> Color.parseColor(c) == colour));
        Typeface font = ((TextView) splash.findViewById(R.id.splash_text)).getTypeface();
        assertTrue(font != null && font != Typeface.DEFAULT);
        assertEquals(5, prefs.getInt("KEY_APP_LAUNCH_COUNT", 0));
        // Ads allowed: the Mobile Ads set-up runs besides the consent check.
        assertTrue(AdManager.canRequestAds);
        // AdManager.initialized is only checked after 500 ms, which gives the ads set-up time to
        // finish.
        AppRun.settle(500);
        assertTrue(AdManager.initialized);

        // Timing worked through: 500 + 3000 = 3500 ms have passed with no activity started; 600 ms
        // more (4100 ms) and MainActivity has started, so the splash delay falls between those two
        // marks.
        AppRun.settle(3000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        AppRun.settle(600);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("KEY_SPLASH_SCREEN_LOADED", false));
        assertTrue(splash.isFinishing());
        assertTrue(db.exists());
        assertEquals("2.5", prefs.getString("VERSION_NAME", ""));
        // DB_LOCAL_COPY_TRUE under the DB key shows the splash used the database already on disk.
        assertTrue(logged("DB", "DB_LOCAL_COPY_TRUE"));
    }

    @Test
    public void failedDownloadGoesToMainWithoutTheDatabase() throws Exception {
        AppRun.serve();
        // Neither the CDN nor the storage bucket has the zip.
        File zip = new File(System.getProperty("content.dir", "content"), "www/db/psy.zip");
        File aside = new File(zip.getPath() + ".aside");
        assertTrue(zip.renameTo(aside));
        Intent main;
        try {
            SplashScreenActivity splash = AppRun.launch(SplashScreenActivity.class, new Intent());
            // Waits up to 15000 ms, because the failed download has to run its course before the
            // splash moves on.
            main = AppRun.nextStarted(splash, 15000);
        } finally {
            // Runs in finally so the zip is put back even when the launch or the wait throws;
            // later tests need the file.
            assertTrue(aside.renameTo(zip));
        }
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(db.exists());
        // The default here is true, so this check only passes if KEY_IS_DB_READY was actually
        // stored as false.
        assertFalse(prefs.getBoolean("KEY_IS_DB_READY", true));
        assertTrue(logged("DB", "DB_FALSE"));
        // The extra tells MainActivity that the splash started the ads set-up (so it does not
        // start it again), not that the database loaded; the database state is KEY_IS_DB_READY.
        assertTrue(main.getBooleanExtra("KEY_SPLASH_SCREEN_LOADED", false));
    }

    @Test
    public void errorBodyInsteadOfTheZipGoesToMainWithoutTheDatabase() throws Exception {
        AppRun.serve();
        File zip = new File(System.getProperty("content.dir", "content"), "www/db/psy.zip");
        File aside = new File(zip.getPath() + ".aside");
        assertTrue(zip.renameTo(aside));
        try {
            // An HTML error text is written where the zip was, so the server sends bytes that are
            // not a zip archive.
            Files.write(zip.toPath(), "<html>Service Unavailable</html>".getBytes());
            SplashScreenActivity splash = AppRun.launch(SplashScreenActivity.class, new Intent());
            AppRun.nextStarted(splash, 15000);
        } finally {
            // The fake body is deleted before the real zip is renamed back; because of &&, a
            // failed delete skips the rename and fails the assertion.
            assertTrue(zip.delete() && aside.renameTo(zip));
        }
        assertFalse(db.exists());
        assertFalse(prefs.getBoolean("KEY_IS_DB_READY", true));
        assertTrue(logged("DB", "DB_FALSE"));
        // the unzip itself reports the missing database
        assertFalse(AppConfig.unzipDatabase(RuntimeEnvironment.getApplication(), "Service Unavailable".getBytes()));
    }

    @Test
    public void offlineGoesToMainWithTheFailureStatus() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both shadow settings are needed before isNetworkAvailable reports the device as offline.
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(AppUtils.isNetworkAvailable(RuntimeEnvironment.getApplication()));

        SplashScreenActivity splash = AppRun.launch(SplashScreenActivity.class, new Intent());
        // There is no settle before this check, because on the offline path MainActivity is
        // started during the launch itself.
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(View.VISIBLE, splash.statusText.getVisibility());
        assertTrue(logged("DB", "NO_NETWORK_FALSE"));
        assertFalse(db.exists());
        // No launch count is stored at the start of this test, so one launch gives 1.
        assertEquals(1, prefs.getInt("KEY_APP_LAUNCH_COUNT", 0));
        // Ads not allowed yet: only the consent check runs, and it stores its answer.
        AppRun.settle(500);
        // The test checks only that the key is present, because the consent check may store either
        // answer.
        assertTrue(prefs.contains("KEY_CAN_REQUEST_ADS"));
        assertFalse(AdManager.initialized);
    }

    /**
     * Returns true if any recorded event has a string parameter under key equal to value; a
     * missing key gives null, which never equals value.
     */
    private static boolean logged(String key, String value) {
        for (FirebaseAnalytics.LoggedEvent e : FirebaseAnalytics.loggedEvents) {
            if (value.equals(e.params.getString(key))) {
                return true;
            }
        }
        return false;
    }
}
