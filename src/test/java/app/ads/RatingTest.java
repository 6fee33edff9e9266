/*
 * Drives the rating flow under Robolectric. MainActivity sets the static shouldShowRatingPrompt
 * flag from the launch count kept in FavouriteStore. DetailActivity then shows the prompt through
 * AppUtils when a favourite is added, and the prompt's buttons decide whether KEY_APP_RATING is
 * set and which intent starts. The Play review path is tested apart from the screens:
 * ReviewFlowLauncher is fed one successful task and one failed task. The store, the prompt flag
 * and the recorded analytics events are all static, so reset() clears them before every test and
 * is also called mid-test to start a fresh round.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.fuzzproductions.ratingbar.RatingBar;
import com.galnonia.psychologicalfactsmulti.AppRun;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.DetailActivity;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.activities.QuotePreviewActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import commons.ReviewFlowLauncher;

/**
 * The rating prompt (dialog_rate_app: stars, send, later, cancel, no), the store page and the rated
 * mark, and the Play in-app review of the preview screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    @Before
    public void reset() {
        // the store is a process-wide singleton: bind it to this test's application
        FavouriteStore.reset();
        // Stored unrated so the prompt logic never starts from a rated state left behind by
        // another test.
        FavouriteStore.getInstance(RuntimeEnvironment.getApplication()).putBoolean("KEY_APP_RATING", false);
        // The static flag outlives the previous test; clearing it closes the gate that
        // maybeShowRatingDialog checks.
        MainActivity.shouldShowRatingPrompt = false;
        FirebaseAnalytics.loggedEvents.clear();
    }

    private static boolean rated(Activity activity) {
        // Reads the rated mark straight from the store's preferences; a key that was never written
        // counts as unrated.
        return FavouriteStore.getInstance(activity).preferences.getBoolean("KEY_APP_RATING", false);
    }

    /** Shows the prompt on activity, picks stars and taps the button id; returns the dialog. */
    private static Dialog answer(Activity activity, float stars, int button) {
        // Calls showRatingDialog directly, so the prompt appears whatever the pending flag says.
        AppUtils.showRatingDialog(activity, FavouriteStore.getInstance(activity), null,
                FirebaseAnalytics.getInstance(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RatingBar bar = dialog.findViewById(R.id.rating_bar);
        // The rating listener is invoked directly with fromUser true, as a drag on the stars would
        // do. The dialog picks the happy or unhappy panel, and the send action, from this value.
        bar.onRatingBarChangeListener.onRatingChanged(bar, stars, true);
        dialog.findViewById(button).performClick();
        return dialog;
    }

    /** The main screen marks the prompt as due on every third launch of an unrated app. */
    @Test
    public void mainScreenMakesPromptDueOnThirdLaunch() throws Exception {
        AppRun.serve();
        AppRun.installDatabase();
        // The launch counter is seeded at 3 before MainActivity starts; the launch that follows
        // must leave shouldShowRatingPrompt set.
        FavouriteStore.getInstance(RuntimeEnvironment.getApplication()).putInt(3, "KEY_APP_LAUNCH_COUNT");
        AppRun.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertTrue(MainActivity.shouldShowRatingPrompt);
    }

    /** Adding a favourite on the detail screen brings the pending prompt; five stars and send open the store page and mark the app rated. */
    @Test
    public void favouriteBringsPromptAndSendOpensStore() throws Exception {
        AppRun.serve();
        AppRun.installDatabase();
        // Starts with the prompt already due; the detail screen must consume the flag and clear
        // it, as asserted after the tap.
        MainActivity.shouldShowRatingPrompt = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra("STORY_POS", 0);
        intent.putExtra("STORY_ID", "1");
        intent.putExtra("STORY_DESCRIPTION", "A quote");
        intent.putExtra("STORY_READ", "0");
        // The story is passed as not yet a favourite, so the tap on icon_favourite below adds it.
        intent.putExtra("STORY_FAVOURITE", "0");
        DetailActivity detail = AppRun.launch(DetailActivity.class, intent);
        AppRun.settle(1000);
        // Drops intents started during launch, so the next getNextStartedActivity returns the
        // store intent from the send button.
        shadowOf(detail).clearNextStartedActivities();

        detail.findViewById(R.id.icon_favourite).performClick();
        // The prompt appears only after a delay, hence 1500 ms of settling before the latest
        // dialog is read.
        AppRun.settle(1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(MainActivity.shouldShowRatingPrompt);

        RatingBar bar = dialog.findViewById(R.id.rating_bar);
        // Five stars reveals ll_happy. In that state send opens the store page through a market:
        // URI with the package id, marks the app rated, and dismisses the dialog.
        bar.onRatingBarChangeListener.onRatingChanged(bar, 5f, true);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_happy).getVisibility());
        dialog.findViewById(R.id.btn_send_feedback).performClick();
        Intent store = shadowOf(detail).getNextStartedActivity();
        assertEquals("market://details?id=" + detail.getPackageName(), store.getDataString());
        assertTrue(rated(detail));
        assertFalse(dialog.isShowing());
    }

    /**
     * No prompt without the pending flag; few stars send feedback by mail; later and cancel close
     * it unrated; no closes it and marks the app rated.
     */
    @Test
    public void promptGateAndButtons() {
        Activity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // The pending flag is false after reset(), so even after the delay no dialog may exist.
        AppUtils.maybeShowRatingDialog(activity, FavouriteStore.getInstance(activity), null, null);
        AppRun.settle(1500);
        assertNull(ShadowDialog.getLatestDialog());

        // Two stars reveals ll_unhappy. In that state send starts a chooser around an ACTION_SEND
        // whose selector is mailto:, and still sets the rated mark.
        Dialog dialog = answer(activity, 2f, R.id.btn_send_feedback);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_unhappy).getVisibility());
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("mailto:", send.getSelector().getDataString());
        assertTrue(rated(activity));

        // Clears the rated mark so the next buttons are judged from an unrated state.
        reset();
        // Later and cancel both dismiss the prompt without marking the app rated; only no sets the
        // mark.
        assertFalse(answer(activity, 4f, R.id.btn_later).isShowing());
        assertFalse(answer(activity, 4f, R.id.btn_cancel).isShowing());
        assertFalse(rated(activity));
        assertFalse(answer(activity, 4f, R.id.btn_no).isShowing());
        assertTrue(rated(activity));
    }

    /**
     * A rated user on the seventh launch gets the Play in-app review on the preview screen: the
     * review info is requested and, once it arrives, the review flow is launched; a failed request
     * launches nothing.
     */
    @Test
    public void previewScreenAsksPlayInAppReview() throws Exception {
        FavouriteStore prefs = FavouriteStore.getInstance(RuntimeEnvironment.getApplication());
        prefs.putBoolean("KEY_APP_RATING", true);
        prefs.putInt(7, "KEY_APP_LAUNCH_COUNT");
        // The static config switch must be on for the preview screen to consider an in-app review
        // at all.
        AppConfig.inAppReviewEnabled = true;
        QuotePreviewActivity preview = AppRun.launch(QuotePreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuotePreviewActivity.class));
        AppRun.settle(500);
        // A rated app on its seventh launch makes the preview screen ask for the review.
        assertTrue(preview.shouldShowRating);

        List<ReviewInfo> launched = new ArrayList<>();
        // Subclass that records every ReviewInfo handed to launchReviewFlow and then runs the
        // library's own behaviour.
        FakeReviewManager manager = new FakeReviewManager(preview) {
            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
                launched.add(info);
                return super.launchReviewFlow(activity, info);
            }
        };
        // A successful request must lead to exactly one launch and the failed task to none, so one
        // recorded launch covers both cases.
        new ReviewFlowLauncher(manager, preview).onComplete(manager.requestReviewFlow());
        new ReviewFlowLauncher(manager, preview).onComplete(Tasks.forException(new Exception("no Play Store")));
        assertEquals(1, launched.size());
    }
}
