/*
 * Covers the text-quote jobs beyond the main path: sharing and viewing an image from
 * QuotePreviewActivity, the copy and share items in DetailActivity's popup menu, and the Pixabay
 * search in OnlinePhotosListActivity with its portrait filter and paging. Before each test, setUp
 * starts the local content server and installs the sample database. The helpers open the preview
 * with a blank bitmap placed in MainActivity.cachedBitmap, or reach the editor by tapping through
 * the category list and the quote list. Popup rows are found by walking the popup's view tree to
 * its ListView. The search checks read AppRun.log to see which requests reached the server.
 */
package com.galnonia.psychologicalfactsmulti.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galnonia.psychologicalfactsmulti.AppRun;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.models.OnlinePhoto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.ui.actions.ScanCompleteViewer;

/**
 * The text-quote path's jobs that TextQuotePathTest leaves out: the preview's Share and Preview
 * buttons, the editor's copy/share popup, and the Pixabay photo search with its paging.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextQuoteExtrasTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        // Each test needs both the server and the database in place before any screen is launched.
        AppRun.serve();
        AppRun.installDatabase();
        app = RuntimeEnvironment.getApplication();
    }

    /** The preview of a quote image, opened with the intent the editor's save builds. */
    private QuotePreviewActivity openPreview() {
        // The bitmap is set before the launch so the preview has an image to show, share and save.
        MainActivity.cachedBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        QuotePreviewActivity preview = AppRun.launch(QuotePreviewActivity.class,
                new Intent(app, QuotePreviewActivity.class).putExtra("FROM", "TEXT_QUOTE"));
        AppRun.settle(500);
        return preview;
    }

    /** The editor of the first quote, opened by the taps the app takes to it. */
    private DetailActivity openDetail() {
        CategoryListActivity list = AppRun.launch(CategoryListActivity.class,
                new Intent(app, CategoryListActivity.class).putExtra("MAIN_CATEGORY_NAME", "TOPIC"));
        AppRun.settle(2000);
        // Robolectric records the intent the tap started but does not start it, so the test
        // launches the recorded intent itself.
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        TextQuotesListActivity quotes = AppRun.launch(TextQuotesListActivity.class, shadowOf(list).getNextStartedActivity());
        AppRun.settle(2000);
        // The tap goes to the card view relative_background, which is what opens the editor.
        quotes.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.relative_background).performClick();
        DetailActivity detail = AppRun.launch(DetailActivity.class, AppRun.nextStarted(quotes, 2000));
        AppRun.settle(2000);
        return detail;
    }

    /** Taps the row of the open popup menu whose item has id, as a finger would. */
    private void tapPopupItem(int id) {
        // The application shadow gives the popup shown most recently; the assertion fails if that
        // popup is already closed.
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        assertTrue(window.isShowing());
        ListView rows = findList(window.getContentView());
        // Rows are matched by menu item id, not by position, so a change in item order does not
        // send the tap to the wrong row.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((MenuItem) rows.getAdapter().getItem(i)).getItemId() == id) {
                // A null view is passed on purpose; the tap still reaches the list's item click
                // listener, as a real tap would.
                rows.performItemClick(null, i, rows.getAdapter().getItemId(i));
                return;
            }
        }
        // Reached only when no row carries the id.
        fail("no popup item " + id);
    }

    /**
     * Depth-first search; returns the first ListView under view, or null if there is none.
     */
    private ListView findList(android.view.View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void previewShareSendsTheQuoteImageThroughAChooser() throws Exception {
        QuotePreviewActivity preview = openPreview();
        preview.findViewById(R.id.bt_share).performClick();
        // Polls up to 4000 ms, since the share may first save the image before starting the
        // chooser.
        Intent chooser = AppRun.nextStarted(preview, 4000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // the image went into the media store, which hands other apps a content URI
        assertEquals("content", image.getScheme());
        assertEquals("media", image.getAuthority());
    }

    @Test
    public void previewButtonScansTheSavedFileAndViewsIt() throws Exception {
        QuotePreviewActivity preview = openPreview();
        // before a save: nothing to scan, no screen
        preview.findViewById(R.id.bt_preview).performClick();
        AppRun.settle(300);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        assertNull(shadowOf(preview).getNextStartedActivity());

        // after a save: the file goes to the scanner, whose answer opens the viewer on its URI
        File saved = new File(app.getCacheDir(), "quote.png");
        // Writes a real PNG so the scanned path points to an existing file with content.
        try (FileOutputStream out = new FileOutputStream(saved)) {
            MainActivity.cachedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Set directly, as if the save had already run.
        preview.savedImageFile = saved;
        preview.findViewById(R.id.bt_preview).performClick();
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        Uri scanned = Uri.fromFile(saved);
        // The test hands the scanner's answer to ScanCompleteViewer itself, and the viewer starts
        // an ACTION_VIEW intent on that URI.
        new ScanCompleteViewer(preview).onScanCompleted(saved.getAbsolutePath(), scanned);
        Intent view = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(scanned, view.getData());

        // a failed scan has no URI: no viewer is started
        new ScanCompleteViewer(preview).onScanCompleted(saved.getAbsolutePath(), null);
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    @Test
    public void editorPopupCopiesAndSharesTheQuote() throws Exception {
        DetailActivity detail = openDetail();
        // The expected text is the quote's HTML description turned into plain text, the same form
        // the clipboard and the share intent carry.
        String text = android.text.Html.fromHtml(MainActivity.textQuotes.get(detail.storyIndex).getDescription()).toString();

        detail.findViewById(R.id.icon_menu).performClick();
        // The popup is given 300 ms to appear, because tapPopupItem asserts that it is showing.
        AppRun.settle(300);
        tapPopupItem(R.id.menu_item_copy);
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, cm.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying only fills the clipboard; it starts no screen.
        assertNull(shadowOf(detail).getNextStartedActivity());

        // The menu is opened again for the second item.
        detail.findViewById(R.id.icon_menu).performClick();
        AppRun.settle(300);
        tapPopupItem(R.id.menu_item_share);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pixabaySearchKeepsPortraitPhotosAndPagesUntilAnEmptyPage() throws Exception {
        WallpaperActivity wall = AppRun.launch(WallpaperActivity.class, new Intent(app, WallpaperActivity.class));
        wall.findViewById(R.id.btn_pixabay).performClick();
        // The wallpaper screen starts the photo list for a result, so the intent is taken from the
        // for-result record.
        Intent open = shadowOf(wall).getNextStartedActivityForResult().intent;
        assertEquals("pixabay", open.getStringExtra("TYPE"));
        OnlinePhotosListActivity photos = AppRun.launch(OnlinePhotosListActivity.class, open);
        AppRun.settle(3000);

        // "mountain" tags photos 1 (portrait) and 4 (landscape): the grid shows photo 1 only
        photos.searchEditText.setText("mountain");
        photos.findViewById(R.id.btnSearch).performClick();
        // Polls up to 20 × 300 = 6000 ms until the first answer fills the grid.
        for (int i = 0; i < 20 && photos.photoAdapter.getItemCount() == 0; i++) AppRun.settle(300);
        assertEquals(1, photos.photoAdapter.getItemCount());
        assertEquals("p1", ((OnlinePhoto) MainActivity.onlinePhotoList.get(0)).id);
        // The request must carry the query, ask only for vertical photos and end with page=1.
        assertTrue(lastRequest().contains("pixabay.com/api/?") && lastRequest().contains("q=mountain")
                && lastRequest().contains("orientation=vertical") && lastRequest().endsWith("page=1"));

        // scrolling down asks for page 2, which is empty: paging ends there
        scrollDown(photos);
        // The scroll asks for page 2, and the test waits up to 6000 ms for its empty answer to set
        // endReached.
        for (int i = 0; i < 20 && !photos.endReached; i++) AppRun.settle(300);
        assertTrue(lastRequest().endsWith("page=2"));
        assertTrue(photos.endReached);
        // Counts the searches made so far, so the check after the next scroll shows that a list
        // marked at its end sends no more requests.
        int requests = searches();
        scrollDown(photos);
        AppRun.settle(1000);
        assertEquals(requests, searches());
        assertEquals(1, photos.photoAdapter.getItemCount());

        // the app's own portrait rule: a landscape or square hit in an answer is dropped
        photos.handleResponse(200, "{\"hits\":[" + hit("w", 80, 45) + "," + hit("s", 50, 50) + "," + hit("t", 45, 80) + "]}");
        assertEquals(2, MainActivity.onlinePhotoList.size());
        assertEquals("t", ((OnlinePhoto) MainActivity.onlinePhotoList.get(1)).id);

        // no body at all is a failed answer: the list stays as it was
        photos.handleResponse(200, null);
        assertEquals(2, MainActivity.onlinePhotoList.size());
    }

    /**
     * The smallest JSON for a hit that the filter needs: id, imageWidth and imageHeight.
     */
    private static String hit(String id, int width, int height) {
        return "{\"id\":\"" + id + "\",\"imageWidth\":" + width + ",\"imageHeight\":" + height + "}";
    }

    /** The content server's last photo search request. */
    private static String lastRequest() {
        List<String> log = AppRun.log();
        // Scans the log from newest to oldest; it returns "" when no search was logged, so the
        // callers' contains and endsWith checks fail instead of throwing.
        for (int i = log.size() - 1; i >= 0; i--) if (log.get(i).contains("/api/")) return log.get(i);
        return "";
    }

    private static int searches() {
        // Counts every logged request whose line contains "/api/".
        return (int) AppRun.log().stream().filter(l -> l.contains("/api/")).count();
    }

    /** A downward scroll of the photo grid as its scroll listeners receive it. */
    private static void scrollDown(OnlinePhotosListActivity photos) {
        // Calls RecyclerView's dispatchOnScrolled through ReflectionHelpers with dx 0 and dy 40; a
        // positive dy is a downward scroll, and this reaches the grid's scroll listeners without a
        // real layout.
        ReflectionHelpers.callInstanceMethod(photos.photoGrid, "dispatchOnScrolled",
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 40));
    }
}
