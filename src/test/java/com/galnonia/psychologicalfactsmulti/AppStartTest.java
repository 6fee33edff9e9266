/*
 * Walks the first start end to end in a single test. Four Next taps through the intro and a
 * granted notification permission lead to the splash. The splash fills the database from the
 * content server. The main screen must then show both articles and categories, with each screen
 * saved as a PNG along the way.
 */
package com.galnonia.psychologicalfactsmulti;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.psychologicalfactsmulti.activities.IntroActivity;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: from the launcher on a fresh install, through the intro's slides, the splash's database
 * download from the content server, to the main screen with its sample content; a PNG of each screen.
 * README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherReachesMainScreenWithContent() throws Exception {
        AppRun.serve();
        Application app = RuntimeEnvironment.getApplication();
        // A fresh install has no database, so the splash has to fetch it instead of reusing a
        // copy.
        assertTrue(!app.getDatabasePath("psy.db").exists());

        IntroActivity intro = AppRun.launch(IntroActivity.class, new Intent(app, IntroActivity.class));
        AppRun.screenshot(intro, "1-IntroActivity");
        for (int i = 0; i < 4; i++) {
            intro.findViewById(R.id.introNextBtnId).performClick();
            // Each tap is followed by 500 ms of looper time, so work posted by the slide change
            // runs before the next tap.
            AppRun.settle(500);
        }
        // Start on the last slide asks for the notification permission; the user allows it.
        String[] asked = {Manifest.permission.POST_NOTIFICATIONS};
        shadowOf(app).grantPermissions(asked);
        // Robolectric shows no permission dialog, so the allowed result goes straight to the
        // activity, matching the grant made just above.
        intro.onRequestPermissionsResult(111, asked, new int[] {PackageManager.PERMISSION_GRANTED});

        Activity splash = AppRun.follow(intro, 2000);
        assertTrue(splash instanceof SplashScreenActivity);
        AppRun.screenshot(splash, "2-SplashScreenActivity");

        // Up to 30 s covers the download from the content server; the database must exist once the
        // main screen is reached.
        Activity main = AppRun.follow(splash, 30000);
        assertTrue(main instanceof MainActivity);
        assertTrue(app.getDatabasePath("psy.db").exists());
        // Extra settling lets the main screen's lists load before the screenshot and the adapter
        // counts.
        AppRun.settle(5000);
        AppRun.screenshot(main, "3-MainActivity");

        RecyclerView articles = main.findViewById(R.id.articles);
        assertTrue(articles.getAdapter().getItemCount() > 0);
        RecyclerView categories = main.findViewById(R.id.rv_categories);
        assertTrue(categories.getAdapter().getItemCount() > 0);
    }
}
