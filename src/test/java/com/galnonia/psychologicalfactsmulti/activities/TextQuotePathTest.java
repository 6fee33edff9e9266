/*
 * Walks the text-quote screens against the sample psy.db: the category list, a category's quote
 * list and its row buttons, the editor with its panels, favourite toggle and swipe, the image
 * preview, and the background choice through the wallpaper screen and online photos. Robolectric
 * records the activities a screen asks for without starting them, so the tests launch each
 * recorded intent with AppRun.launch and hand results back with receiveResult. Expected counts,
 * names and column values come from read-only SQL on the same database file, so the tests follow
 * whatever rows the sample holds. State the screens share through statics is set and read
 * directly, such as MainActivity.textQuotes, AppConfig.backgroundIndex and the AdManager fields.
 */
package com.galnonia.psychologicalfactsmulti.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.psychologicalfactsmulti.AppRun;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.models.NotificationItem;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.ads.AdManager;
import app.ads.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The text-quote path on the sample psy.db: the category list, a category's quotes and their row
 * actions, the quote editor, its preview, and the background choice (wallpaper grid, online photos).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextQuotePathTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        // Both the server and the database must be in place before any screen is launched.
        AppRun.serve();
        AppRun.installDatabase();
        app = RuntimeEnvironment.getApplication();
    }

    /** One string column of the row of FACTS with id, read from the database file. */
    private String column(String name, String id) {
        // Opens the file read-only on every call and closes it in finally, so each read sees what
        // the app has written by then. The column name is placed in the SQL text because only
        // values can be bound; the id is bound. Returns null when no row matches.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("psy.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("select " + name + " from FACTS where ID = ?", new String[]{id})) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    /** The first answer of a one-column query on the database file. */
    private String query(String sql, String... args) {
        // Returns the first column of the first row, or null when there is no row; args are bound
        // in order to the ? marks.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("psy.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    /** The quotes of the first category, opened as the category list's tap opens them. */
    private TextQuotesListActivity openQuotes() {
        CategoryListActivity list = AppRun.launch(CategoryListActivity.class,
                new Intent(app, CategoryListActivity.class).putExtra("MAIN_CATEGORY_NAME", "TOPIC"));
        AppRun.settle(2000);
        // Taps the first category; the intent that tap started is then launched by hand.
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        TextQuotesListActivity quotes = AppRun.launch(TextQuotesListActivity.class, shadowOf(list).getNextStartedActivity());
        AppRun.settle(2000);
        return quotes;
    }

    /** A row view of the quote list at position. */
    private View row(TextQuotesListActivity quotes, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so only
        // positions on screen can be used.
        return quotes.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The editor of the first quote, opened by a tap on its row. */
    private DetailActivity openDetail() {
        TextQuotesListActivity quotes = openQuotes();
        row(quotes, 0, R.id.relative_background).performClick();
        DetailActivity detail = AppRun.launch(DetailActivity.class, AppRun.nextStarted(quotes, 2000));
        AppRun.settle(2000);
        return detail;
    }

    @Test
    public void dashboardOpensCategoriesAndATapOpensItsQuotes() throws Exception {
        MainActivity main = AppRun.launch(MainActivity.class, new Intent(app, MainActivity.class));
        AppRun.settle(1000);
        // The tap handler receives null for its View argument.
        main.dashboardShowAllCategoryTap(null);
        Activity next = AppRun.follow(main, 2000);
        assertTrue(next instanceof CategoryListActivity);
        CategoryListActivity list = (CategoryListActivity) next;
        AppRun.settle(4000);
        // The expected row count is read from the FACT_TYPE table with the same TYPE_ID filter, so
        // it matches the sample's contents.
        assertEquals(Integer.parseInt(query("select count(*) from FACT_TYPE where TYPE_ID = 11")),
                list.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.recyclerView.getVisibility());

        // The test taps position 1 and expects the name at offset 1 when sorted by CATEGORY_NAME,
        // so the list must be in name order.
        list.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(TextQuotesListActivity.class.getName(), open.getComponent().getClassName());
        String name = query("select CATEGORY_NAME from FACT_TYPE where TYPE_ID = 11 order by CATEGORY_NAME limit 1 offset 1");
        assertEquals(name, open.getStringExtra("MAIN_CATEGORY_NAME"));
        // The category id is looked up by the name just found and must match the extra passed to
        // the quote list.
        assertEquals(query("select CATEGORY_ID from FACT_TYPE where CATEGORY_NAME = ?", name), open.getStringExtra("MAIN_CATEGORY_ID"));
    }

    @Test
    public void quoteListShowsTheCategoryAndEachRowButtonDoesItsJob() throws Exception {
        TextQuotesListActivity quotes = openQuotes();
        // The list must hold exactly the FACTS rows of the category the activity was opened with.
        assertEquals(Integer.parseInt(query("select count(*) from FACTS where CATEGORY_ID = ?", quotes.categoryId)),
                quotes.recyclerView.getAdapter().getItemCount());
        NotificationItem first = MainActivity.textQuotes.get(0);
        String id = String.valueOf(first.getId());

        // favourite: the FAVOURITE column follows each tap
        String was = column("FAVOURITE", id);
        row(quotes, 0, R.id.layout_fav).performClick();
        AppRun.settle(1000);
        // One tap flips the column, for example "0" to "1"; the second tap brings back the first
        // value.
        assertEquals(was.equals("0") ? "1" : "0", column("FAVOURITE", id));
        row(quotes, 0, R.id.layout_fav).performClick();
        AppRun.settle(1000);
        assertEquals(was, column("FAVOURITE", id));

        // copy: the quote on the clipboard, no screen opened
        row(quotes, 0, R.id.layout_copy).performClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Checks with contains, because the copied text may hold more than the description.
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().contains(first.getDescription()));
        assertNull(shadowOf(quotes).getNextStartedActivity());

        // a new background (random, so it may repeat once or twice), no screen opened
        int bg = first.getBackgroundId();
        // Taps up to 10 times until the background id changes, since a random pick can land on the
        // same background.
        for (int i = 0; i < 10 && bg == first.getBackgroundId(); i++) {
            row(quotes, 0, R.id.share_whats_app).performClick();
            AppRun.settle(100);
        }
        assertNotEquals(bg, first.getBackgroundId());
        assertNull(shadowOf(quotes).getNextStartedActivity());

        // share and download: the quote image in the preview
        row(quotes, 0, R.id.layout_share).performClick();
        assertEquals(QuotePreviewActivity.class.getName(), AppRun.nextStarted(quotes, 3000).getComponent().getClassName());
        row(quotes, 0, R.id.layout_download_image).performClick();
        // Both share and download open the preview on the quote image.
        assertEquals(QuotePreviewActivity.class.getName(), AppRun.nextStarted(quotes, 3000).getComponent().getClassName());

        // the card: the editor of this quote
        row(quotes, 0, R.id.relative_background).performClick();
        Intent detail = AppRun.nextStarted(quotes, 2000);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The editor is given the quote's id as the STORY_ID string.
        assertEquals(id, detail.getStringExtra("STORY_ID"));
    }

    @Test
    public void favouritesListFollowsTheFavouriteColumnAndShowsEmpty() throws Exception {
        // the main menu's text favourites entry
        MainActivity m = ArticlesListActivityTest.startMain(app);
        PictureQuotesTest.selectMenuItem(m, 5555);
        Intent favourites = AppRun.nextStarted(m, 1000);
        assertEquals("Favourites", favourites.getStringExtra("MAIN_CATEGORY_NAME"));
        TextQuotesListActivity some = AppRun.launch(TextQuotesListActivity.class, favourites);
        AppRun.settle(2000);
        // FAVOURITE is compared with the text '1' here, matching the string values that column()
        // reads back.
        assertEquals(Integer.parseInt(query("select count(*) from FACTS where FAVOURITE = '1'")),
                some.recyclerView.getAdapter().getItemCount());

        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("psy.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // With every favourite cleared, relaunching the same intent must show the empty layout.
        db.execSQL("update FACTS set FAVOURITE = '0'");
        db.close();
        TextQuotesListActivity none = AppRun.launch(TextQuotesListActivity.class, favourites);
        AppRun.settle(2000);
        assertEquals(View.VISIBLE, none.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void editorMarksTheQuoteReadAndFavourite() throws Exception {
        DetailActivity detail = openDetail();
        // Opening the editor alone has already set READ to "1".
        assertEquals("1", column("READ", detail.storyId));
        String was = column("FAVOURITE", detail.storyId);
        detail.findViewById(R.id.icon_favourite).performClick();
        AppRun.settle(1000);
        assertEquals(was.equals("0") ? "1" : "0", column("FAVOURITE", detail.storyId));
        detail.findViewById(R.id.icon_favourite).performClick();
        AppRun.settle(1000);
        assertEquals(was, column("FAVOURITE", detail.storyId));
    }

    @Test
    public void editorPanelsChangeTheQuote() throws Exception {
        DetailActivity detail = openDetail();
        // The font icon opens the panels before their tabs are tapped.
        detail.findViewById(R.id.icon_font).performClick();
        // tabs: each shows its own panel only
        detail.findViewById(R.id.tab_bg_opacity).performClick();
        assertEquals(View.VISIBLE, detail.opacityPanel.getVisibility());
        assertEquals(View.GONE, detail.sizePanel.getVisibility());
        detail.findViewById(R.id.tab_size).performClick();
        assertEquals(View.VISIBLE, detail.sizePanel.getVisibility());
        assertEquals(View.GONE, detail.opacityPanel.getVisibility());

        // size: one sp a tap
        float size = MainActivity.quoteTextSize;
        detail.findViewById(R.id.txt_increase_font).performClick();
        // One tap adds exactly 1 to the shared text size, so 20 becomes 21, for example.
        assertEquals(size + 1, MainActivity.quoteTextSize, 0.01);

        // opacity: up shows more, by one step of the overlay values, down the reverse
        detail.applyOpacity(5);
        String before = detail.opacityLabel.getText().toString();
        detail.findViewById(R.id.btn_opacity_up).performClick();
        assertEquals(6, DetailActivity.opacityIndex);
        assertTrue(percent(detail) > Integer.parseInt(before.replace("%", "")));
        detail.findViewById(R.id.btn_opacity_down).performClick();
        detail.findViewById(R.id.btn_opacity_down).performClick();
        assertEquals(4, DetailActivity.opacityIndex);
        assertEquals(android.graphics.Color.parseColor(detail.opacityValues[4]),
                ((ColorDrawable) detail.backgroundView.getBackground()).getColor());

        // font: a tap on a font row reaches the editor
        detail.findViewById(R.id.tab_font).performClick();
        AppRun.settle(200);
        // Tapping font row 2 sets selectedFontIndex to 2 and savedFontStyle to fontFiles[2].
        detail.fontList.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, detail.selectedFontIndex);
        assertEquals(DetailActivity.fontFiles[2], detail.savedFontStyle);
        // Saves an image of the editor under the name "editor".
        AppRun.screenshot(detail, "editor");
    }

    /**
     * Reads the opacity label as a number, with its "%" removed.
     */
    private int percent(DetailActivity detail) {
        return Integer.parseInt(detail.opacityLabel.getText().toString().replace("%", ""));
    }

    @Test
    public void saveImageOpensThePreviewWhichSavesTheQuote() throws Exception {
        DetailActivity detail = openDetail();
        detail.findViewById(R.id.icon_download).performClick();
        Intent open = AppRun.nextStarted(detail, 4000);
        assertEquals(QuotePreviewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("TEXT_QUOTE", open.getStringExtra("FROM"));
        // The editor's save left the quote image in MainActivity.cachedBitmap for the preview to
        // use.
        assertNotNull(MainActivity.cachedBitmap);

        QuotePreviewActivity preview = AppRun.launch(QuotePreviewActivity.class, open);
        preview.findViewById(R.id.bt_save).performClick();
        // Polls up to 30 × 200 = 6000 ms for the save to set savedImageFile, then waits 500 ms
        // more for the status text.
        for (int i = 0; i < 30 && preview.savedImageFile == null; i++) AppRun.settle(200);
        AppRun.settle(500);
        assertTrue(preview.savedImageFile.length() > 0);
        assertFalse(preview.storageError);
        // After a good save the status text shows the saved file's full path.
        assertEquals(preview.savedImageFile.getAbsolutePath(), preview.statusText.getText().toString());
    }

    @Test
    public void previewBackShowsTheInterstitialBeforeClosing() throws Exception {
        MainActivity.cachedBitmap = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        QuotePreviewActivity preview = AppRun.launch(QuotePreviewActivity.class,
                new Intent(app, QuotePreviewActivity.class).putExtra("FROM", "TEXT_QUOTE"));
        AdManager.adsEnabled = true;
        AdManager.interstitialEnabled = true;
        AdManager.interstitialShownCount = 0;
        // actionCount is set 10 above actionsPerInterstitial, and an ad is loaded, so the next
        // counted action should show an interstitial.
        AdManager.actionCount = (int) AdManager.actionsPerInterstitial + 10;
        AdManager.interstitialAd = new InterstitialAd("test");
        preview.onBackPressed();
        // Back does not close the screen at once; the ad is shown first, and the screen finishes
        // about 500 ms later.
        assertFalse(preview.isFinishing());
        AppRun.settle(500);
        assertEquals(1, AdManager.interstitialShownCount);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void wallpaperChoicesReturnToTheEditor() throws Exception {
        DetailActivity detail = openDetail();
        detail.findViewById(R.id.icon_wallpaper).performClick();
        Intent choose = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperActivity.class.getName(), choose.getComponent().getClassName());
        WallpaperActivity wall = AppRun.launch(WallpaperActivity.class, choose);
        AppRun.settle(1500);
        assertEquals(app.getString(R.string.choose_wallpaper), wall.getSupportActionBar().getTitle().toString());
        // a predefined background: its position back to the editor, which shows that asset
        wall.recyclerView.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertTrue(wall.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wall).getResultCode());
        Intent result = shadowOf(wall).getResultIntent();
        assertEquals(3, result.getIntExtra("WALLPAPER_POSITION", -1));
        shadowOf(detail).receiveResult(choose, Activity.RESULT_OK, result);
        AppRun.settle(500);
        assertEquals(3, AppConfig.backgroundIndex);

        // a plain colour (1): the colour picker; closing it without a pick keeps the background
        shadowOf(detail).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("WALLPAPER_POSITION", 1));
        AppRun.settle(500);
        // The picker is the fragment added last.
        androidx.fragment.app.DialogFragment picker = (androidx.fragment.app.DialogFragment)
                detail.getSupportFragmentManager().getFragments().get(detail.getSupportFragmentManager().getFragments().size() - 1);
        assertTrue(picker instanceof com.jaredrummler.android.colorpicker.ColorPickerDialog);
        picker.dismiss();
        AppRun.settle(500);
        assertEquals("", MainActivity.backgroundColor);
        // Dismissing the picker without a choice leaves backgroundIndex at 3.
        assertEquals(3, AppConfig.backgroundIndex);
    }

    @Test
    public void aFlingUpShowsTheNextQuoteAndMarksItRead() throws Exception {
        DetailActivity detail = openDetail();
        NotificationItem next = MainActivity.textQuotes.get(1);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("psy.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // The next quote is marked unread both in the file and in its in-memory item, so the READ
        // of "1" checked at the end can only come from the swipe.
        db.execSQL("update FACTS set READ = '0' where ID = ?", new Object[]{next.getId()});
        db.close();
        next.setRead("0");
        long t = android.os.SystemClock.uptimeMillis();
        // Down at y 600, move to 400, up at 200, all within 40 ms: a quick 400-pixel upward fling
        // on swipeArea.
        detail.swipeArea.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 200, 600, 0));
        detail.swipeArea.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 200, 400, 0));
        detail.swipeArea.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_UP, 200, 200, 0));
        // the slide starts (a failed load shows the error snackbar instead)
        assertNotNull(detail.quoteText.getAnimation());
        AppRun.settle(1000);
        assertEquals(String.valueOf(next.getId()), detail.storyId);
        // Both texts are compared in upper case, so a case change in the display does not affect
        // the check.
        assertEquals(android.text.Html.fromHtml(next.getDescription()).toString().toUpperCase(),
                detail.quoteText.getText().toString().toUpperCase());
        // The swipe must also mark the newly shown quote as read.
        assertEquals("1", column("READ", detail.storyId));
    }

    @Test
    public void onlinePhotoSearchAndPickReturnToTheEditor() throws Exception {
        DetailActivity detail = openDetail();
        detail.findViewById(R.id.icon_wallpaper).performClick();
        Intent choose = shadowOf(detail).getNextStartedActivityForResult().intent;
        WallpaperActivity wall = AppRun.launch(WallpaperActivity.class, choose);
        wall.findViewById(R.id.btn_unsplash).performClick();
        Intent open = shadowOf(wall).getNextStartedActivityForResult().intent;
        assertEquals("unsplash", open.getStringExtra("TYPE"));
        OnlinePhotosListActivity photos = AppRun.launch(OnlinePhotosListActivity.class, open);
        // Polls up to 20 × 500 = 10000 ms for the first photos to arrive.
        for (int i = 0; i < 20 && photos.photoAdapter.getItemCount() == 0; i++) AppRun.settle(500);
        assertTrue(photos.photoAdapter.getItemCount() > 0);

        photos.searchEditText.setText("Sky");
        photos.findViewById(R.id.btnSearch).performClick();
        // Waits up to 40 × 250 = 10000 ms for a logged request containing "Sky", then 3000 ms for
        // its answer to fill the grid.
        for (int i = 0; i < 40 && AppRun.log().stream().noneMatch(l -> l.contains("Sky")); i++) AppRun.settle(250);
        AppRun.settle(3000);
        assertEquals("Sky", photos.currentQuery);
        photos.photoGrid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking a photo finishes the list with the photo's URL as its result.
        for (int i = 0; i < 20 && !photos.isFinishing(); i++) AppRun.settle(250);
        assertTrue(photos.isFinishing());
        Intent picked = shadowOf(photos).getResultIntent();
        String url = picked.getStringExtra("ONLINE_IMAGE_URL");
        assertTrue(url.startsWith("https://"));

        shadowOf(wall).receiveResult(open, Activity.RESULT_OK, picked);
        // The wallpaper screen passes the URL on, together with WALLPAPER_POSITION 98, and the
        // editor then stores that URL in MainActivity.backgroundImageUri.
        assertEquals(98, shadowOf(wall).getResultIntent().getIntExtra("WALLPAPER_POSITION", -1));
        assertEquals(url, shadowOf(wall).getResultIntent().getStringExtra("ONLINE_IMAGE_URL"));
        shadowOf(detail).receiveResult(choose, Activity.RESULT_OK, shadowOf(wall).getResultIntent());
        AppRun.settle(2000);
        assertEquals(url, MainActivity.backgroundImageUri);
    }
}
