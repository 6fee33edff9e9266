/*
 * Checks the onboarding launcher: four slides with one dot each, a button that reads Next and
 * turns the page until the last slide, where it reads Start, and the hand-off to
 * SplashScreenActivity. Pressing Start requests POST_NOTIFICATIONS with request code 111, and the
 * KEY_APP_ONBOARDING flag is written only once an answer arrives, whichever answer it is.
 * Returning users skip the slides, based on KEY_APP_LAUNCH_COUNT or on a stored
 * KEY_APP_ONBOARDING. fresh() clears FavouriteStore and the logged analytics events and takes the
 * default preferences, which the tests write to before they launch.
 */
package com.galnonia.psychologicalfactsmulti.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.preference.PreferenceManager;

import com.galnonia.psychologicalfactsmulti.AppRun;
import com.galnonia.psychologicalfactsmulti.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads.FavouriteStore;

/**
 * The launcher: the four onboarding slides with their dots and button, Next and Start with the
 * notification permission, and the skip for returning users.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    SharedPreferences prefs;

    @Before
    public void fresh() {
        FavouriteStore.reset();
        FirebaseAnalytics.loggedEvents.clear();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void slidesDotsAndButtonFollowThePage() {
        IntroActivity intro = AppRun.launch(IntroActivity.class, new Intent());
        LinearLayout dots = intro.findViewById(R.id.introDotsLayId);
        // The adapter count and the number of dots must match; a fifth slide without a fifth dot
        // would fail here.
        assertEquals(4, intro.viewPager.getAdapter().getItemCount());
        assertEquals(4, dots.getChildCount());
        assertEquals("Next", intro.nextButton.getText().toString());
        assertEquals(R.drawable.dot_active, drawableOf(dots, 0));

        // Next turns the page; a swipe to the last slide moves the dot and makes the button Start.
        intro.nextButton.performClick();
        AppRun.settle(500);
        // Next advances by exactly one page; the active dot then moves from 0 to 1.
        assertEquals(1, intro.viewPager.getCurrentItem());
        assertEquals(R.drawable.dot_active, drawableOf(dots, 1));
        assertEquals(R.drawable.dot_inactive, drawableOf(dots, 0));
        // Setting the page in code stands for a swipe: the label and the dots follow the page
        // change, not the button.
        intro.viewPager.setCurrentItem(3);
        AppRun.settle(500);
        assertEquals("Start", intro.nextButton.getText().toString());
        assertEquals(R.drawable.dot_active, drawableOf(dots, 3));
        // Going back from the last slide turns the label from Start back to Next.
        intro.viewPager.setCurrentItem(2);
        AppRun.settle(500);
        assertEquals("Next", intro.nextButton.getText().toString());
        // Paging alone never leaves onboarding.
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void startAsksForNotificationsAndFinishesOnboardingOnAnyAnswer() {
        IntroActivity intro = AppRun.launch(IntroActivity.class, new Intent());
        intro.viewPager.setCurrentItem(3);
        AppRun.settle(500);
        intro.nextButton.performClick();
        // The request code 111 checked here is the same one the answer below is delivered with.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(intro).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(111, shadowOf(intro).getLastRequestedPermission().requestCode);
        // The flag is still false while the request is open: onboarding is not complete until the
        // user answers.
        assertFalse(prefs.getBoolean("KEY_APP_ONBOARDING", false));

        // The user refuses: the onboarding still ends and goes on to the splash.
        intro.onRequestPermissionsResult(111, new String[] {Manifest.permission.POST_NOTIFICATIONS},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(prefs.getBoolean("KEY_APP_ONBOARDING", false));
        // A wait of 0 reads only a start that has already happened, so the start follows the
        // answer at once.
        assertEquals(SplashScreenActivity.class.getName(), AppRun.nextStarted(intro, 0).getComponent().getClassName());
        assertTrue(intro.isFinishing());
        // A refusal is logged with the value "NOT ALLOWED" under the key INTRO_SCREEN_PERMISSION.
        assertTrue(logged("INTRO_SCREEN_PERMISSION", "NOT ALLOWED"));

        // With the permission already given, Start goes straight on.
        prefs.edit().clear().commit();
        // With the permission granted, Start makes no request and moves on at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        IntroActivity again = AppRun.launch(IntroActivity.class, new Intent());
        again.viewPager.setCurrentItem(3);
        AppRun.settle(500);
        again.nextButton.performClick();
        assertEquals(SplashScreenActivity.class.getName(), AppRun.nextStarted(again, 0).getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertTrue(prefs.getBoolean("KEY_APP_ONBOARDING", false));
    }

    @Test
    public void returningUserSkipsToSplash() {
        // The 10th launch still shows the slides, the 11th skips them.
        prefs.edit().putInt("KEY_APP_LAUNCH_COUNT", 10).commit();
        // A launch count of 10 still shows the slides: the activity is not finishing and nothing
        // has started.
        IntroActivity tenth = AppRun.launch(IntroActivity.class, new Intent());
        assertFalse(tenth.isFinishing());
        assertNull(shadowOf(tenth).getNextStartedActivity());

        prefs.edit().putInt("KEY_APP_LAUNCH_COUNT", 11).commit();
        // A count of 11 finishes the activity and starts the splash during launch.
        IntroActivity eleventh = AppRun.launch(IntroActivity.class, new Intent());
        assertTrue(eleventh.isFinishing());
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(eleventh).getNextStartedActivity().getComponent().getClassName());

        // A count of 1 together with KEY_APP_ONBOARDING true also skips, so the stored flag alone
        // is enough.
        prefs.edit().putInt("KEY_APP_LAUNCH_COUNT", 1).putBoolean("KEY_APP_ONBOARDING", true).commit();
        IntroActivity done = AppRun.launch(IntroActivity.class, new Intent());
        assertTrue(done.isFinishing());
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads, through the drawable's shadow, the resource id the dot's image was created from, so
     * the dots can be compared with R.drawable.dot_active and R.drawable.dot_inactive.
     */
    private static int drawableOf(LinearLayout dots, int i) {
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    /**
     * True if any logged event holds exactly value under key; an event without that key gives
     * null, which never matches.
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
