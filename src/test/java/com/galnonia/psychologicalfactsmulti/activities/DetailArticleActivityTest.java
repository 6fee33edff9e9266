/*
 * Drives the single-article screen under Robolectric, reaching it either through MainActivity or
 * by launching it directly with MainActivity.selectedArticle already set, and then checks what
 * each control starts or changes. setUp clears the MainActivity and AdManager statics before every
 * test, and tearDown puts the ad flags back through resetAds, so no flag set here reaches other
 * test classes. open() builds a fixed article, launches the screen and waits past AppUtils.delayMs
 * so the screen's delayed setup has run. The ad and promo tests turn their flags on before calling
 * open(), because the screen reads them while it is being built.
 */
package com.galnonia.psychologicalfactsmulti.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.psychologicalfactsmulti.AppRun;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.models.ArticleItem;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.FavouriteStore;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * One article: opened from the dashboard and from an article notification, its source dialog and
 * link, text to speech, share, the disclaimer, the native ad and the promo banner card.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailArticleActivityTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        AppRun.serve();
        app = RuntimeEnvironment.getApplication();
        // The notification permission is granted up front, so no test depends on a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        AppRun.installDatabase();
        // These fields are statics, so an article, list or ad flag set by an earlier test would
        // otherwise carry over into this one.
        MainActivity.articleList = null;
        MainActivity.selectedArticle = null;
        MainActivity.isPromoEnabled = false;
        AdManager.promoBannerList = null;
        FavouriteStore.reset();
        AdManager.adsEnabled = false;
        AdManager.nativeDetailArticleEnabled = false;
    }

    @After
    public void tearDown() {
        resetAds();
    }

    /** Puts back the ad settings' defaults for the tests that run after these. */
    static void resetAds() {
        AdManager.adsEnabled = true;
        AdManager.bannerEnabled = true;
        AdManager.interstitialEnabled = true;
        AdManager.nativeDetailArticleEnabled = false;
        AdManager.interstitialAd = null;
        AdManager.leaderboardList = null;
        AdManager.promoBannerList = null;
        MainActivity.isPromoEnabled = false;
    }

    /** The article screen for sample article 2, as after a tap, once its deferred setup has run. */
    DetailArticleActivity open() {
        // The description holds HTML on purpose: the web view gets it as it is, while the spoken
        // text in speakerTurnsSpeechOnAndOff gets it without the tags.
        ArticleItem article = new ArticleItem();
        article.id = 2;
        article.header = "The spotlight effect";
        article.author = "Clara Lind";
        article.src = "https://example.com/articles/2";
        article.description = "A short <b>note</b>.";
        MainActivity.selectedArticle = article;
        DetailArticleActivity d = AppRun.launch(DetailArticleActivity.class, new Intent(app, DetailArticleActivity.class));
        // Waits 1500 ms beyond AppUtils.delayMs so that both the delayed setup and whatever it
        // posts have finished before any assertion.
        AppRun.settle(AppUtils.delayMs + 1500);
        return d;
    }

    @Test
    public void dashboardTapShowsTheArticle() {
        MainActivity m = ArticlesListActivityTest.startMain(app);
        // The first article in the list is the one row 0 shows, so it must become selectedArticle
        // after the tap.
        ArticleItem first = (ArticleItem) MainActivity.articleList.get(0);
        ArticlesListActivityTest.row(m.findViewById(R.id.articles), 0).performClick();
        Intent next = AppRun.nextStarted(m, 1000);
        assertEquals(DetailArticleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(first, MainActivity.selectedArticle);

        // The screen is launched from the very intent the dashboard started, so the test covers
        // the real hand-off through the static selectedArticle rather than an intent extra.
        DetailArticleActivity d = AppRun.launch(DetailArticleActivity.class, next);
        AppRun.settle(AppUtils.delayMs + 1000);
        assertEquals(first.getHeader(), d.headerText.getText().toString());
        // Only containment is checked, because the description is wrapped in further markup before
        // it is loaded into the web view.
        assertTrue(shadowOf(d.contentView).getLastLoadDataWithBaseURL().data.contains(first.description));
        assertNotNull(d.textToSpeech);
    }

    @Test
    public void articleNotificationOpensTheArticleById() {
        MainActivity m = ArticlesListActivityTest.startMain(app);
        // an id with no document: a snackbar, and the next notification may be handled
        m.onNewIntent(new Intent(app, MainActivity.class).putExtra("ARTICLE_ID", "99").putExtra("TYPE", "ARTICLE").putExtra("NOT_ID", 501));
        // After the unknown id, nothing may start and canHandleIntent must be true again;
        // otherwise the second notification below would be ignored.
        AppRun.settle(1000);
        assertNull(AppRun.nextStarted(m, 500));
        assertTrue(m.canHandleIntent);

        m.onNewIntent(new Intent(app, MainActivity.class).putExtra("ARTICLE_ID", "8").putExtra("TYPE", "ARTICLE").putExtra("NOT_ID", 502));
        // Waits up to 2000 ms because the article with id 8 is looked up before the screen starts.
        Intent next = AppRun.nextStarted(m, 2000);
        assertEquals(DetailArticleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(8, MainActivity.selectedArticle.getId());
        assertEquals("Sleep and memory", MainActivity.selectedArticle.getHeader());
    }

    @Test
    public void sourceDialogShowsAuthorAndItsLinkOpensTheSource() {
        DetailArticleActivity d = open();
        d.findViewById(R.id.article_source_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Author: Clara Lind", ((TextView) dialog.findViewById(R.id.viewAuthorText)).getText().toString());
        TextView source = dialog.findViewById(R.id.viewSourceText);
        assertEquals(View.VISIBLE, source.getVisibility());
        // The source link starts a plain VIEW intent for article.src and dismisses the dialog in
        // the same click.
        source.performClick();
        Intent open = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/articles/2", open.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void speakerTurnsSpeechOnAndOff() {
        DetailArticleActivity d = open();
        ShadowTextToSpeech tts = shadowOf(d.textToSpeech);
        // Init success is delivered by hand through the shadow's listener, since no speech engine
        // runs in the test; until it arrives, isSpeechReady stays false.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(d.isSpeechReady);

        d.speakerButton.performClick();
        assertTrue(d.isSpeechEnabled);
        // The spoken text is the header, a period and the description with its tags removed: "The
        // spotlight effect" plus "A short <b>note</b>." gives "The spotlight effect. A short
        // note.". trim() allows for padding around it.
        assertEquals("The spotlight effect. A short note.", tts.getLastSpokenText().trim());
        d.speakerButton.performClick();
        assertFalse(d.isSpeechEnabled);
        assertTrue(tts.isStopped());
    }

    @Test
    public void shareSendsTheSourceLink() {
        DetailArticleActivity d = open();
        d.findViewById(R.id.article_share_button).performClick();
        Intent chooser = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is the EXTRA_INTENT wrapped inside the chooser.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://example.com/articles/2", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void disclaimerHeaderTogglesTheDisclaimer() {
        DetailArticleActivity d = open();
        // The starting visibility comes from the layout and is not assumed; each click must flip
        // it, and two clicks must bring it back to where it began.
        int before = d.disclaimerLayout.getVisibility();
        View header = d.findViewById(R.id.article_disclaimer_header);
        header.performClick();
        assertEquals(before == View.VISIBLE ? View.GONE : View.VISIBLE, d.disclaimerLayout.getVisibility());
        header.performClick();
        assertEquals(before, d.disclaimerLayout.getVisibility());
    }

    @Test
    public void nativeAdFillsItsPlaceOnlyWhenEnabled() {
        // Ads are off from setUp, so no native ad is made and its layout stays GONE.
        DetailArticleActivity off = open();
        assertNull(off.nativeAd);
        assertEquals(View.GONE, off.findViewById(R.id.adViewLayout).getVisibility());

        AdManager.adsEnabled = true;
        AdManager.nativeDetailArticleEnabled = true;
        // The same open() with both flags on: the inflated native ad view must be the
        // placeholder's only child.
        DetailArticleActivity d = open();
        assertNotNull(d.nativeAd);
        assertEquals(View.VISIBLE, d.findViewById(R.id.adViewLayout).getVisibility());
        ViewGroup place = d.findViewById(R.id.adPlaceholderFrameLayout);
        assertEquals(1, place.getChildCount());
        assertNotNull(place.findViewById(R.id.native_ad_view));
    }

    @Test
    public void promoBannerCardShowsOnceItsImageLoads() throws Exception {
        MainActivity.isPromoEnabled = true;
        AdManager.promoBannerList = new JSONArray("[{\"package\":\"com.example.quotes\",\"bannerUrl\":\"banners/1.png\"}]");
        DetailArticleActivity d = open();
        // Polls in 500 ms steps, at most 20 times (10 s), because the card turns visible only
        // after its banner image has loaded.
        for (int i = 0; i < 20 && d.moreAppsSection.getVisibility() != View.VISIBLE; i++) AppRun.settle(500);
        assertEquals(View.VISIBLE, d.moreAppsSection.getVisibility());
        assertNotNull(((ImageView) d.findViewById(R.id.article_banner_image)).getDrawable());
        d.findViewById(R.id.article_banner_image).performClick();
        // The store intent carries the promo entry's package name in its data.
        Intent store = AppRun.nextStarted(d, 500);
        assertTrue(store.getDataString().contains("com.example.quotes"));
        AppRun.screenshot(d, "article-detail");
    }
}
