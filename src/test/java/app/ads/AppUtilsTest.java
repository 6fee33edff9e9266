/*
 * Exercises the app's shared UI helpers against a bare AppCompatActivity under Robolectric. Each
 * test builds a fresh activity, calls a helper on AppUtils or AdManager, and reads the result
 * back. Results come through Robolectric shadows (started intents, vibrator state), through the
 * dialog or view tree, or through a view's own state after AppRun.settle has advanced the main
 * looper. Two things are process-wide and shared between tests: the default preferences and the
 * JVM default locale. The locale is restored in a finally block so later tests keep their
 * language.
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
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.galnonia.psychologicalfactsmulti.AppRun;
import com.galnonia.psychologicalfactsmulti.R;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's shared helpers: the outside screens it opens, the progress dialog and snackbar, the
 * haptics setting, the click and fade animations, and the UI language.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /**
     * A new, fully created and resumed activity per test, so intents started and views added in
     * one test never show up in another.
     */
    private static Activity screen() {
        return Robolectric.setupActivity(AppCompatActivity.class);
    }

    /**
     * Depth-first walk of the view tree that returns true on the first TextView whose text equals
     * text exactly. It is used to find a snackbar the helper gives no handle to. Views that are
     * neither TextView nor ViewGroup end the branch with false.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Notification settings, a web page (only a valid URL) and the share chooser with the store link. */
    @Test
    public void outsideScreensOpenWithTheirIntents() {
        Activity activity = screen();
        AppUtils.openNotificationSettings(activity);
        // getNextStartedActivity removes the intent it returns, so each later check sees only
        // intents started after this point.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        AppUtils.openUrl(activity, "not a url");
        // An unparsable URL must start nothing: null means the helper returned without calling
        // startActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AppUtils.openUrl(activity, "https://example.org/page");
        assertEquals("https://example.org/page", shadowOf(activity).getNextStartedActivity().getDataString());

        AppUtils.shareApp(activity);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in EXTRA_INTENT, so the type and text are read
        // from that inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
    }

    /** The progress dialog shows the default message and hides; a snackbar shows now or, with an anchor, once posted. */
    @Test
    public void progressDialogAndSnackbar() {
        Activity activity = screen();
        // With no existing dialog and an empty message, the helper must build and show a new
        // dialog whose message_text falls back to R.string.loading.
        Dialog dialog = AppUtils.showProgressDialog(activity, null, true, "");
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.loading),
                ((TextView) dialog.findViewById(R.id.message_text)).getText().toString());
        // Passing the same dialog back with false hides that instance rather than creating
        // another.
        AppUtils.showProgressDialog(activity, dialog, false, "");
        assertFalse(dialog.isShowing());

        View root = activity.findViewById(android.R.id.content);
        AppUtils.showSnackbar(-1, root, null, "Saved");
        // The snackbar is added asynchronously, so the looper is run 100 ms before the tree is
        // searched. The anchored case below needs the same wait because it is posted.
        AppRun.settle(100);
        assertTrue(showsText(root, "Saved"));
        AppUtils.showSnackbar(-1, root, root, "Anchored");
        AppRun.settle(100);
        assertTrue(showsText(root, "Anchored"));
    }

    /** Taps vibrate 20 ms or 5 ms unless the vibrate setting is off. */
    @Test
    public void hapticsFollowTheSetting() {
        Activity activity = screen();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        String key = activity.getString(R.string.prefs_vibrate_prefs);
        // commit is synchronous, so the setting is stored before vibrateMedium reads it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(key, false).commit();
        AppUtils.vibrateMedium(activity);
        assertFalse(shadowOf(vibrator).isVibrating());

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(key, true).commit();
        AppUtils.vibrateMedium(activity);
        // getMilliseconds reports only the most recent vibration, so each assertion checks the
        // call just before it: 20 ms for medium, then 5 ms for short.
        assertEquals(20, shadowOf(vibrator).getMilliseconds());
        AppUtils.vibrateShort(activity);
        assertEquals(5, shadowOf(vibrator).getMilliseconds());
    }

    /** The fade-out ends with the view hidden; click animations start; the chosen language reaches the returned context. */
    @Test
    public void animationsAndLanguage() {
        Activity activity = screen();
        View view = new View(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        // 500 ms of settling lets the fade finish, so the end state (alpha 0 and GONE) can be
        // checked rather than an intermediate frame.
        AdManager.fadeOut(view);
        AppRun.settle(500);
        assertEquals(0f, view.getAlpha(), 0.001f);
        assertEquals(View.GONE, view.getVisibility());

        View card = new View(activity);
        // The card is never attached to a window; the check is only that an Animation object was
        // set on the view.
        AppUtils.playEntranceAnimation(activity, card);
        assertNotNull(card.getAnimation());
        View icon = new View(activity);
        AppUtils.playFadeAnimation(activity, icon);
        assertTrue(icon.getAnimation().getInterpolator() instanceof EaseInterpolator);

        // applyLocale changes the process default locale as well as the returned context's
        // configuration, so the old default is saved here and put back in finally.
        Locale before = Locale.getDefault();
        try {
            Context german = AdManager.applyLocale(activity, "de");
            assertEquals("de", german.getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertEquals("de", Locale.getDefault().getLanguage());
        } finally {
            Locale.setDefault(before);
        }
    }
}
