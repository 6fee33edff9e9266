/*
 * Tests the picture-quote list and its full-screen pager by opening them from MainActivity,
 * clicking tiles, chips and buttons, and checking what is shown and stored. setUp clears the
 * static state that would otherwise carry over between tests: favourites, the picture session, the
 * rating flag and the AdManager interstitial counters. main() launches the dashboard; open() and
 * selectMenuItem() trigger navigation; opened() follows the activity just started. shownSet()
 * checks that every item in MainActivity.detailImageList comes from one set. Several tests change
 * static AppConfig or AdManager fields, and the random test restores its field in a finally block.
 */
package com.galnonia.psychologicalfactsmulti.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.psychologicalfactsmulti.AppRun;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.models.Category;
import com.galnonia.psychologicalfactsmulti.models.Quote;
import com.google.android.gms.ads.AdView;
import com.google.android.material.chip.Chip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.ads.AdManager;
import app.ads.AppConfig;
import app.ads.FavouriteStore;
import app.handlers.MultiHandler;
import callbacks.TagCheckedCallback;
import app.ui.actions.DashboardClickListener;

/**
 * The picture-quote list (PictureQuotesListActivity) and its full-screen pager
 * (DetailQuoteImageActivity), opened from the main screen's tiles and "see all" as the app does,
 * on the sample Realtime Database sets (ids 1xx quotes, 2xx mind, 3xx habits, 4xx emotions) and
 * the sample Remote Config (PIC_ARRAY_NEW "quotes,mind", PIC_ARRAY_GENERAL "habits,emotions").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureQuotesTest {
    /**
     * The Robolectric application, assigned in setUp after the server and database are prepared.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        AppRun.serve();
        // The sample database is installed before any activity is launched, because every test
        // starts on MainActivity.
        AppRun.installDatabase();
        app = RuntimeEnvironment.getApplication();
        // statics outlive a test in the same sandbox
        FavouriteStore.reset();
        // The session is emptied so the random test's check that it is non-empty can only pass
        // through that test's own Popular run.
        MainActivity.quoteImagesSession = "";
        MainActivity.shouldShowRatingPrompt = false;
        // Zeroing the interstitial state and counters makes the single shown interstitial in the
        // ads test count from zero.
        AdManager.interstitialAd = null;
        AdManager.interstitialLoading = false;
        AdManager.interstitialShownCount = 0;
        AdManager.actionCount = 0;
    }

    private MainActivity main() {
        // The 3000 ms settle lets the dashboard grid load before tests click its tiles.
        MainActivity m = AppRun.launch(MainActivity.class, new Intent(app, MainActivity.class));
        AppRun.settle(3000);
        return m;
    }

    /** Opens the list from a main-screen entry with the given fixed id, as onItemClick does. */
    private PictureQuotesListActivity open(MainActivity m, int typeId) throws Exception {
        // Only the type id is set; in these tests 2222 opens the Popular list and 3333 the random
        // list.
        Category c = new Category();
        c.setTypeId(typeId);
        m.onItemClick(0, null, c);
        return opened(m);
    }

    /** Selects an item of the main screen's options menu, built as the window builds it. */
    static void selectMenuItem(MainActivity m, int itemId) {
        // The PopupMenu only supplies a real Menu instance; onCreateOptionsMenu fills it, so
        // findItem can return the item to select.
        android.view.Menu menu = new androidx.appcompat.widget.PopupMenu(m, m.findViewById(R.id.articles)).getMenu();
        m.onCreateOptionsMenu(menu);
        m.onOptionsItemSelected(menu.findItem(itemId));
    }

    private PictureQuotesListActivity opened(MainActivity m) throws Exception {
        // Casts whatever MainActivity started next, then settles 4000 ms so the quotes have loaded
        // before the caller asserts.
        PictureQuotesListActivity p = (PictureQuotesListActivity) AppRun.follow(m, 3000);
        AppRun.settle(4000);
        return p;
    }

    private static int set(Object quote) {
        // Quote ids are grouped by hundreds, so id 303 gives 303 / 100 = 3, the habits set.
        return ((Quote) quote).getId() / 100;
    }

    private static int shownSet(PictureQuotesListActivity p) {
        // Fails on an empty list. It then checks every item in MainActivity.detailImageList, which
        // the list activity fills, against the set of the first item.
        assertTrue(p.quotesRecyclerView.getAdapter().getItemCount() > 0);
        int s = set(MainActivity.detailImageList.get(0));
        for (Object q : MainActivity.detailImageList) assertEquals(s, set(q));
        return s;
    }

    private SharedPreferences prefs() {
        // FavouriteStore exposes its preferences as a field, which is cast here so tests can read
        // and seed the last-used set keys.
        return (SharedPreferences) FavouriteStore.getInstance(app).preferences;
    }

    private View tile(PictureQuotesListActivity p, int pos, int id) {
        // Scrolls only when the holder at that position is not bound, then settles so the second
        // lookup finds it.
        if (p.quotesRecyclerView.findViewHolderForAdapterPosition(pos) == null) {
            p.quotesRecyclerView.scrollToPosition(pos);
            AppRun.settle(300);
        }
        return p.quotesRecyclerView.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    @Test
    public void popularTileShowsAPictureSetOtherThanTheLastOne() throws Exception {
        MainActivity m = main();
        // With "quotes" stored as the last set, and PIC_ARRAY_NEW holding "quotes,mind", Popular
        // must pick mind: set 2, which is then stored as the new last set.
        prefs().edit().putString("KEY_PICTURE_QUOTE_SET", "quotes").commit();
        RecyclerView grid = m.findViewById(R.id.rv_categories);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        PictureQuotesListActivity p = opened(m);
        assertEquals("Popular", p.mainCategoryName);
        assertEquals(2, shownSet(p));
        assertEquals("mind", prefs().getString("KEY_PICTURE_QUOTE_SET", ""));
        assertEquals(View.VISIBLE, p.tagChipGroup.getVisibility());
        // Four chips: Popular at index 0 and one chip each for the mind, habits and emotions tags.
        assertEquals(4, p.tagChipGroup.getChildCount());
        AppRun.screenshot(p, "pictures-popular");
    }

    @Test
    public void seeAllWithTagShowsThatTagSecondAndChecked() throws Exception {
        MainActivity m = main();
        // The part before "@" becomes the chip text and the part after it the tag, so
        // "Habits@habits" gives a chip named Habits that loads set 3.
        m.secondRowTag = "Habits@habits";
        // Calls the see-all listener directly instead of clicking a view.
        new DashboardClickListener(m, "", 1).onClick(null);
        PictureQuotesListActivity p = opened(m);
        assertEquals(3, shownSet(p));
        Chip second = (Chip) p.tagChipGroup.getChildAt(1);
        assertEquals("Habits", second.getText().toString());
        assertTrue(second.isChecked());
        assertEquals("Popular", ((Chip) p.tagChipGroup.getChildAt(0)).getText().toString());
    }

    @Test
    public void chipReloadsTheListForItsTagAndKeepsOneSpacing() throws Exception {
        MainActivity m = main();
        PictureQuotesListActivity p = open(m, 2222);
        // Starts at index 1 to skip the Popular chip. Each chip's tag maps to its set: mind to 2,
        // habits to 3, and the remaining emotions chip to 4.
        for (int i = 1; i < 4; i++) {
            Chip chip = (Chip) p.tagChipGroup.getChildAt(i);
            chip.performClick();
            AppRun.settle(3000);
            assertEquals(chip.getText().toString(), p.selectedTag);
            int expected = chip.getTag().equals("mind") ? 2 : chip.getTag().equals("habits") ? 3 : 4;
            assertEquals(expected, shownSet(p));
        }
        // After three reloads there is still only one item decoration, so a reload does not stack
        // spacing.
        assertEquals(1, p.quotesRecyclerView.getItemDecorationCount());

        // the group's checked-state callback hands the checked chip on to the tag listener
        p.selectedTag = null;
        new MultiHandler(0, new TagCheckedCallback(22, p)).onChipGroupChecked(p.tagChipGroup);
        assertEquals(((Chip) p.tagChipGroup.getChildAt(3)).getText().toString(), p.selectedTag);
        AppRun.settle(3000);
    }

    @Test
    public void randomReusesTheSessionOnlyWhenItsSetIsARandomSet() throws Exception {
        MainActivity m = main();
        // Popular leaves its set in the session
        int popularSet = shownSet(open(m, 2222));
        String popularName = prefs().getString("KEY_PICTURE_QUOTE_SET", "");
        // Popular stored its set in the shared session.
        assertFalse(MainActivity.quoteImagesSession.isEmpty());
        String randomSets = AppConfig.randomQuoteSets;
        try {
            // Adding Popular's set name to the random sets makes the random entry reuse the
            // session, so it shows the same set as Popular.
            AppConfig.randomQuoteSets = randomSets + "," + popularName;
            assertEquals(popularSet, shownSet(open(m, 3333)));
            // a Random run before stored one of the random sets; the session is Popular's
            AppConfig.randomQuoteSets = randomSets;
            // Popular's set is not among the default random sets, so the session is not reused.
            // With habits stored as the last general set, Random picks emotions, set 4, and stores
            // it.
            prefs().edit().putString("KEY_PICTURE_GENERAL_QUOTE_SET", "habits").commit();
            RecyclerView grid = m.findViewById(R.id.rv_categories);
            grid.findViewHolderForAdapterPosition(2).itemView.performClick();
            PictureQuotesListActivity random = opened(m);
            assertEquals("Random", random.mainCategoryName);
            assertEquals(4, shownSet(random));
            assertEquals("emotions", prefs().getString("KEY_PICTURE_GENERAL_QUOTE_SET", ""));
        } finally {
            // Restores the static config so later tests in the same sandbox see the original
            // random sets.
            AppConfig.randomQuoteSets = randomSets;
        }
    }

    @Test
    public void favouritesShowTheStoredOnesOrTheEmptyLayout() throws Exception {
        MainActivity m = main();
        // the main menu's picture favourites entry
        selectMenuItem(m, 6666);
        PictureQuotesListActivity none = opened(m);
        assertEquals(View.VISIBLE, none.emptyStateLayout.getVisibility());
        assertNull(none.quotesRecyclerView.getAdapter());
        Quote q = new Quote();
        // Set 3 id and an image path; after storing it, the second opening lists exactly this one
        // quote.
        q.setId(303);
        q.setP("picturequotes/3.jpg");
        FavouriteStore.getInstance(app).addFavourite(q);
        selectMenuItem(m, 6666);
        PictureQuotesListActivity fav = opened(m);
        assertEquals(1, fav.quotesRecyclerView.getAdapter().getItemCount());
        assertEquals(303, ((Quote) MainActivity.detailImageList.get(0)).getId());
        assertEquals(View.GONE, fav.emptyStateLayout.getVisibility());
    }

    @Test
    public void offlineShowsNoInternetAndRetryLoads() throws Exception {
        MainActivity m = main();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so the test can restore it before retrying.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        PictureQuotesListActivity p = open(m, 2222);
        assertEquals(View.VISIBLE, p.noInternetLayout.getVisibility());
        assertNull(p.quotesRecyclerView.getAdapter());
        shadowOf(cm).setActiveNetworkInfo(online);
        p.findViewById(R.id.tryAgain).performClick();
        AppRun.settle(4000);
        assertEquals(View.GONE, p.noInternetLayout.getVisibility());
        // The retry loads Popular, which may pick either PIC_ARRAY_NEW set, so set 1 or set 2 is
        // accepted.
        assertTrue(shownSet(p) == 1 || shownSet(p) == 2);
    }

    @Test
    public void tileActionsOpenReloadFavouriteAndShare() throws Exception {
        MainActivity m = main();
        PictureQuotesListActivity p = open(m, 2222);
        // The quote is captured before any clicks so the favourite and reload checks refer to the
        // same item.
        Quote third = (Quote) MainActivity.detailImageList.get(2);
        // open full screen at its place in the list
        tile(p, 2, R.id.quote_image).performClick();
        Intent detail = AppRun.nextStarted(p, 1000);
        assertEquals(DetailQuoteImageActivity.class.getName(), detail.getComponent().getClassName());
        // The full-screen view is told the tile's adapter position.
        assertEquals(2, detail.getIntExtra("STORY_POS", -1));
        // favourite: stored, icon filled, rating prompt offered; again: removed
        MainActivity.shouldShowRatingPrompt = true;
        tile(p, 2, R.id.fav_icon).performClick();
        AppRun.settle(1500);
        assertTrue(p.preferences.isFavourite(third));
        // The favourite is toggled through fav_icon, while the filled drawable is read from
        // pic_fav_icon.
        assertEquals(R.drawable.ic_fav_filled, shadowOf(((ImageView) tile(p, 2, R.id.pic_fav_icon)).getDrawable()).getCreatedFromResId());
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tile(p, 2, R.id.fav_icon).performClick();
        AppRun.settle(500);
        assertFalse(p.preferences.isFavourite(third));
        // reload from the other base URL
        AppConfig.useAlternateUrl = true;
        // Marks the current end of the request log, so only requests made after the reload click
        // are checked.
        int before = AppRun.log().size();
        tile(p, 2, R.id.reload_iv).performClick();
        AppRun.settle(3000);
        String reloaded = String.valueOf(AppRun.log().subList(before, AppRun.log().size()));
        assertTrue(reloaded.contains(third.getP()));
        assertFalse(reloaded.contains(Uri.parse(AppConfig.spacesUrl).getHost() + "/" + third.getP()));
        // share: the image is fetched, then the preview opens on it
        tile(p, 2, R.id.quote_share_icon).performClick();
        // Sharing fetches the image into MainActivity.cachedBitmap before the preview starts with
        // FROM set to IMAGE_QUOTE.
        Intent preview = AppRun.nextStarted(p, 5000);
        assertEquals(QuotePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("IMAGE_QUOTE", preview.getStringExtra("FROM"));
        assertNotNull(MainActivity.cachedBitmap);
    }

    /** Opens the full-screen view from the third tile of the Popular list. */
    private DetailQuoteImageActivity detail(MainActivity m) throws Exception {
        // Uses position 2 so the pager tests can move both forward and back from the middle of the
        // list.
        PictureQuotesListActivity p = open(m, 2222);
        tile(p, 2, R.id.quote_image).performClick();
        DetailQuoteImageActivity d = (DetailQuoteImageActivity) AppRun.follow(p, 1000);
        AppRun.settle(2000);
        return d;
    }

    @Test
    public void detailPagesNextAndPreviousAndActsOnTheShownPicture() throws Exception {
        DetailQuoteImageActivity d = detail(main());
        int n = MainActivity.detailImageList.size();
        // The pager opens at the tapped position.
        assertEquals(2, d.viewPager.getCurrentItem());
        // the right button (the "next" arrow) goes forward, the left one back, both wrap round
        d.findViewById(R.id.bottom_prevButtonLayout).performClick();
        // From 2 one step forward gives 3. The four back steps below go 2, 1, 0 and then wrap
        // round to n - 1.
        assertEquals(3, d.viewPager.getCurrentItem());
        for (int i = 0; i < 4; i++) d.findViewById(R.id.bottom_nextButtonLayout).performClick();
        assertEquals(n - 1, d.viewPager.getCurrentItem());
        // a swipe moves the actions along
        d.viewPager.setCurrentItem(1);
        AppRun.settle(500);
        // storyPosition follows the pager, so favourite and share act on item 1.
        assertEquals(1, d.storyPosition);
        Quote shown = (Quote) MainActivity.detailImageList.get(1);
        d.favouriteButton.performClick();
        AppRun.settle(500);
        assertTrue(d.prefsManager.isFavourite(shown));
        assertEquals(R.drawable.heart_unfilled, d.favouriteIcon.getTag());
        AppRun.screenshot(d, "picture-detail");
        d.favouriteButton.performClick();
        // A second click removes the favourite.
        assertFalse(d.prefsManager.isFavourite(shown));
        d.shareButton.performClick();
        Intent preview = AppRun.nextStarted(d, 5000);
        assertEquals(QuotePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertNotNull(MainActivity.cachedBitmap);
    }

    @Test
    public void bannersOrSelfPromoAndInterstitialOnBack() throws Exception {
        MainActivity m = main();
        PictureQuotesListActivity p = open(m, 2222);
        // With ads allowed, both screens put an AdView first in their ad container.
        assertTrue(p.adContainer.getChildAt(0) instanceof AdView);
        tile(p, 0, R.id.quote_image).performClick();
        DetailQuoteImageActivity d = (DetailQuoteImageActivity) AppRun.follow(p, 1000);
        AppRun.settle(2000);
        assertTrue(d.adContainer.getChildAt(0) instanceof AdView);
        // Back past the interval shows the interstitial, then the screen closes
        AdManager.actionCount = (int) AdManager.actionsPerInterstitial + 1;
        d.backButton.performClick();
        AppRun.settle(500);
        assertEquals(1, AdManager.interstitialShownCount);
        assertTrue(d.isFinishing());
        // ads may not be requested: the self-promo banners instead
        AdManager.canRequestAds = false;
        PictureQuotesListActivity promo = open(m, 2222);
        // When ads may not be requested, the self-promo banner is an AppCompatImageView.
        assertTrue(promo.adContainer.getChildAt(0) instanceof AppCompatImageView);
        tile(promo, 0, R.id.quote_image).performClick();
        DetailQuoteImageActivity promoDetail = (DetailQuoteImageActivity) AppRun.follow(promo, 1000);
        AppRun.settle(2000);
        assertTrue(promoDetail.adContainer.getChildAt(0) instanceof AppCompatImageView);
    }
}
