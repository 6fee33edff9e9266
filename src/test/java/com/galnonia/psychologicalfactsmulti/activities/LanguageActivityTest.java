/*
 * Checks the language picker as the settings open it and as other callers open it. The list shows
 * 20 languages in alphabetical order of their English names, each with a flag, and a check mark on
 * the stored language. A tap selects a language, and OK downloads that language's data, stores the
 * code, sets the default Locale, clears some display preferences and restarts the app. The caller
 * is told apart by the FROM extra: an intent from the settings leads back through IntroActivity
 * with a cleared task, any other intent leads to MainActivity. The @After step resets the default
 * Locale, because applying a language changes it for the whole JVM.
 */
package com.galnonia.psychologicalfactsmulti.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.psychologicalfactsmulti.AppRun;
import com.galnonia.psychologicalfactsmulti.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import app.ads.FavouriteStore;
import app.settings.SettingsFragment;

/**
 * The language screen as the settings open it: the sorted list with flags and the current language
 * checked, a tap that selects, and OK that downloads the language's data and applies it.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    SharedPreferences prefs;

    @Before
    public void fresh() throws Exception {
        // The served responses must be ready before any launch, since OK fetches the chosen
        // language's archive.
        AppRun.serve();
        FavouriteStore.reset();
        FirebaseAnalytics.loggedEvents.clear();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void locale() {
        Locale.setDefault(Locale.US);
    }

    @Test
    public void listsTwentySortedLanguagesWithFlagsAndTheCurrentChecked() {
        // The current language is read from language_key, so setting "de" here decides which row
        // gets the check mark.
        prefs.edit().putString("language_key", "de").commit();
        LanguageActivity language = AppRun.launch(LanguageActivity.class, fromSettings());
        RecyclerView list = laidOut(language);
        assertEquals(20, list.getAdapter().getItemCount());
        // Positions follow alphabetical order of the English names: Arabic is 0, Chinese is 1 and
        // German is 4.
        assertEquals("Arabic", nameAt(list, 0));
        assertEquals("Chinese", nameAt(list, 1));
        assertEquals("German", nameAt(list, 4));
        assertEquals("de", language.selectedLanguage.getCode());
        // Gives the flag images time to load before their drawables are checked.
        AppRun.settle(500);
        for (int i = 0; i < 6; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertNotNull(((ImageView) row.findViewById(R.id.language_icon)).getDrawable());
            // Only German, at row 4, shows the check; the other five rows checked have it GONE.
            assertEquals(i == 4 ? View.VISIBLE : View.GONE, row.findViewById(R.id.language_check).getVisibility());
        }
    }

    @Test
    public void okFromSettingsDownloadsAppliesAndRestartsFromTheLauncher() {
        // Display preferences stored ahead of time, to show that a language change removes them.
        prefs.edit().putString("DETAIL_FONT_STYLE", "x").putBoolean("KEY_SWIPE_QUOTE_TOAST", true).commit();
        LanguageActivity language = AppRun.launch(LanguageActivity.class, fromSettings());
        RecyclerView list = laidOut(language);
        // Row 3 is French; after the tap, the check moves to it and leaves row 2.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        AppRun.settle(200);
        assertEquals("fr", language.selectedLanguage.getCode());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.language_check).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.language_check).getVisibility());

        language.findViewById(R.id.languageOkBtnId).performClick();
        // Waits up to 15 s because the restart follows the download and the unpacking of the
        // archive.
        Intent restart = AppRun.nextStarted(language, 15000);
        assertNotNull(restart);
        // The request log must hold a fetch whose path ends in /fr/psy.zip, that is, the archive
        // for the chosen code.
        assertTrue(AppRun.log().stream().anyMatch(l -> l.endsWith("/fr/psy.zip")));
        assertEquals(IntroActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK is set, so the restart drops the screens under the old
        // language.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(language.isFinishing());
        assertEquals("fr", prefs.getString("language_key", ""));
        assertEquals("fr", prefs.getString("KEY_LANGUAGE", ""));
        // The default Locale now says French, which is why the @After step resets it.
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertFalse(prefs.contains("DETAIL_FONT_STYLE"));
        assertFalse(prefs.contains("KEY_SWIPE_QUOTE_TOAST"));
        // The progress dialog is closed before the restart.
        assertFalse(language.progressDialog.isShowing());
        assertTrue(logged("LANGUAGE", "French"));
    }

    @Test
    public void okElsewhereGoesToMainAndTheSameLanguageJustCloses() {
        // An intent without the FROM extra: after OK, MainActivity starts instead of
        // IntroActivity.
        LanguageActivity language = AppRun.launch(LanguageActivity.class, new Intent());
        RecyclerView list = laidOut(language);
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        language.findViewById(R.id.languageOkBtnId).performClick();
        Intent next = AppRun.nextStarted(language, 15000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Selecting row 4 and pressing OK stores "de".
        assertEquals("de", prefs.getString("language_key", ""));

        // OK on the language in use downloads nothing and closes.
        LanguageActivity same = AppRun.launch(LanguageActivity.class, fromSettings());
        // No row is tapped, so the selection is still the stored "de"; OK then only finishes, with
        // no download and no start.
        same.findViewById(R.id.languageOkBtnId).performClick();
        assertTrue(same.isFinishing());
        assertNull(shadowOf(same).getNextStartedActivity());
    }

    /** The intent that the settings' language preference starts. */
    private static Intent fromSettings() {
        // Goes through the real settings path: launch the settings, click the preference whose key
        // is pref_action_key and take the intent it starts; the caller launches LanguageActivity
        // with that intent.
        SettingsActivity settings = AppRun.launch(SettingsActivity.class, new Intent());
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.container);
        fragment.findPreference(settings.getString(R.string.pref_action_key)).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("SettingsFragment", intent.getStringExtra("FROM"));
        return intent;
    }

    private static RecyclerView laidOut(LanguageActivity language) {
        // The id is spelled recylcerView in the layout, and the lookup must use that same
        // spelling.
        RecyclerView list = language.findViewById(R.id.recylcerView);
        // A RecyclerView creates no rows before measure and layout; an exact 480 by 4000 area is
        // tall enough for the rows the tests read, which findViewHolderForAdapterPosition would
        // otherwise return as null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static String nameAt(RecyclerView list, int i) {
        // Reads a row's name from its laid-out view, so it fails with a null holder if the row was
        // not laid out.
        return ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.language_name)).getText().toString();
    }

    /**
     * True if any logged analytics event holds exactly value under key.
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
