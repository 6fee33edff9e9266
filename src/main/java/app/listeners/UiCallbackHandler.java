/*
 * Adapts one object to many unrelated callback interfaces, each method casting target to the type
 * it needs. A wrong target therefore fails with ClassCastException only when that method runs.
 * onFailure and onResponse feed an HTTP photo request back to its list activity, and the click,
 * menu and native-ad methods drive list and detail screens through static lists on MainActivity.
 * newSource and build work as a pair for image loading, and the DataReader methods read bytes from
 * an InputStream target. Some constructors pick their own kind and build target themselves; the
 * Context one also starts background work.
 */
package app.listeners;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;

import app.ads.AdManager;
import app.ads.AdResultCallback;
import app.ads.AppUtils;
import app.ads.AppConfig;
import app.ads.FavouriteStore;
import app.adapter.ItemClickListener;
import app.adapter.ItemSelectListener;
import app.adapter.PictureQuotesAdapter;
import app.config.ConnectionConfig;
import app.connection.ConnectionListener;
import app.connection.IdleConnectionPool;
import app.executor.BackgroundExecutor;
import app.executor.ClosableResource;
import app.handlers.MultiCallback;
import app.http.ConnectionFactory;
import app.loader.ArrayPoolSource;
import app.loader.BoundedCache;
import app.loader.ByteArrayPool;
import app.loader.ContextLoader;
import app.loader.SourceFactory;
import app.reader.DataReader;
import app.reader.EndOfStreamException;
import app.scheduling.TaskScheduler;
import app.ui.actions.DeferredActionRunner;
import app.ui.actions.ImageRequestListener;
import app.work.NetworkExecutor;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.UriLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.snackbar.Snackbar;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.ArticlesListActivity;
import com.galnonia.psychologicalfactsmulti.activities.DetailActivity;
import com.galnonia.psychologicalfactsmulti.activities.DetailArticleActivity;
import com.galnonia.psychologicalfactsmulti.activities.DetailQuoteImageActivity;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.activities.OnlinePhotosListActivity;
import com.galnonia.psychologicalfactsmulti.activities.PictureQuotesListActivity;
import com.galnonia.psychologicalfactsmulti.activities.VideoListActivity;
import com.galnonia.psychologicalfactsmulti.models.ArticleItem;
import com.galnonia.psychologicalfactsmulti.models.NotificationItem;
import com.galnonia.psychologicalfactsmulti.models.Quote;
import com.galnonia.psychologicalfactsmulti.models.VideoItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

/**
 * Shared handler for many small callbacks. The discriminator {@code kind}
 * selects the behaviour, and {@code target} holds the object it works on.
 */
public final class UiCallbackHandler implements SourceFactory, NativeAd.OnNativeAdLoadedListener, UriLoader.LocalUriFetcherFactory, AdResultCallback, Callback, ItemClickListener, PopupMenu.OnMenuItemClickListener, ItemSelectListener, DataReader {

    /**
     * Fixed at construction. Only onAdResult (8), newSource (2) and onItemClick (6) branch on it;
     * the other callbacks ignore it.
     */
    public final int kind;
    /**
     * Never reassigned after construction, so each instance serves the single role its target type
     * allows.
     */
    public final Object target;

    /**
     * Stores the pair as given, with no check that target suits kind.
     */
    public UiCallbackHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException iOException) {
        // Uses the same updateListState(false) as the exception path of onResponse, then logs.
        OnlinePhotosListActivity activity = (OnlinePhotosListActivity) target;
        activity.updateListState(false);
        AppUtils.logException(iOException);
    }

    @Override
    public void onAdResult(boolean loaded) {
        // Kind 8 expects DetailQuoteImageActivity as the target. Every other kind expects
        // MainActivity.
        switch (kind) {
            case 8: {
                // A successful load does nothing; only a failure loads the activity's own banner
                // into its adContainer.
                if (!loaded) {
                    DetailQuoteImageActivity activity = (DetailQuoteImageActivity) target;
                    activity.loadBannerAd(activity.adContainer);
                }
                return;
            }
            default: {
                // The exit banner is loaded only when loaded is false. In the default case
                // exitBannerAsFallback must also be set.
                if (!loaded && AdManager.exitBannerAsFallback) {
                    // Set before loadBannerFromConfig is called, so the flag is already true while
                    // that call runs.
                    AdManager.exitBannerPreloaded = true;
                    MainActivity.loadBannerFromConfig((MainActivity) target);
                }
                return;
            }
        }
    }

    @Override
    public ModelLoader newSource(MultiModelLoaderFactory multiFactory) {
        // Kind 2 uses target as a ByteArrayPool. Every other kind streams from this handler, which
        // acts as the UriLoader's LocalUriFetcherFactory.
        switch (kind) {
            case 2: {
                return new ArrayPoolSource(1, (ByteArrayPool) target);
            }
            default: {
                // Passing this makes build(Uri) the fetcher factory, so for these kinds target
                // must be a ContentResolver.
                return new UriLoader(this);
            }
        }
    }

    @Override
    public void onItemClick(int index, View view, Object item) {
        // Kind 6 handles article rows. Every other kind handles picture-quote rows, where view
        // tells which control inside the row was tapped.
        switch (kind) {
            case 6: {
                ArticlesListActivity activity = (ArticlesListActivity) target;
                int size = MainActivity.listedArticles.size();

                // Counted before any lookup, so each click counts even if no article opens.
                AdManager.incrementActionCount();
                MainActivity.selectedArticle = (ArticleItem) item;
                ArrayList stories = MainActivity.listedArticles;
                int articleId = MainActivity.selectedArticle.getId();
                // The article is looked up again by id, so selectedArticle ends up as the
                // listedArticles entry rather than the clicked object.
                int indexOfId = AppUtils.indexOfId(articleId, stories);
                // The article opens only when the list has entries and the slot found by id is
                // non-null.
                if (stories != null && stories.size() > 0 && MainActivity.listedArticles.get(indexOfId) != null) {
                    ArticleItem articleItem = (ArticleItem) MainActivity.listedArticles.get(indexOfId);
                    MainActivity.selectedArticle = articleItem;
                    if (articleItem != null) {
                        AppUtils.vibrateMedium(activity.activityContext);
                        // The intent carries no extras; the selection is left in the static
                        // MainActivity.selectedArticle.
                        Intent intent = new Intent(activity.activityContext, DetailArticleActivity.class);

                        activity.startActivity(intent);
                        // The label falls back to the id when the header is empty: id 42 with
                        // header "" logs "42".
                        String label = "";
                        if (MainActivity.selectedArticle.getHeader().isEmpty()) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("");
                            sb.append(MainActivity.selectedArticle.getId());
                            label = sb.toString();
                        } else {
                            label = MainActivity.selectedArticle.getHeader();
                        }
                        AppUtils.logActivityEvent(activity.firebaseAnalytics, activity.logTag, "ARTICLE", "" + label);
                    }
                }

                // Independent of whether an article opened. It needs launchCount above 3, so from
                // the fourth launch, and skipToast unset.
                if (!activity.skipToast && MainActivity.listedArticles != null && MainActivity.listedArticles.size() > 0 && MainActivity.launchCount > 3) {
                    activity.prefsStore.putBoolean("KEY_FULL_SCREEN_ARTICLE_TOAST", true);
                }
                return;
            }
            default: {
                PictureQuotesListActivity activity = (PictureQuotesListActivity) target;

                AppUtils.vibrateMedium(activity.activityRef);
                int quoteIndex = 0;
                Quote selectedQuote = (Quote) item;
                // Stored on the activity before any branch, so the reload, favourite, share and
                // download paths read it from there.
                activity.selectedQuote = selectedQuote;
                int quoteId = selectedQuote.getId();
                // Any exception in the search, such as a non-Quote entry, is logged and leaves
                // quoteIndex at 0.
                try {
                    ArrayList detailImageList = MainActivity.detailImageList;
                    if (detailImageList != null) {
                        int listSize = detailImageList.size();
                        // This is a linear search for the clicked quote's position in
                        // detailImageList. quoteIndex stays 0 when the list is null or the id is
                        // absent, so index 0 is then used for the favourite toggle and STORY_POS.
                        int i = 0;
                        // Stops at the first match, so with duplicate ids the earliest position
                        // wins: ids [5, 7, 7] and quoteId 7 give quoteIndex 1.
                        while (true) {
                            if (i < listSize) {
                                if (((Quote) MainActivity.detailImageList.get(i)).getId() == quoteId) {
                                    quoteIndex = i;
                                    break;
                                }
                                ++i;
                            } else {
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                }

                AdManager.incrementActionCount();
                // eventLabel is the analytics label. It stays empty unless a branch sets it, and an
                // empty label skips the event below.
                String eventLabel = "";
                // Dispatches on the tapped child's id. Anything other than reload, favourite,
                // share or download counts as a tap on the row itself.
                if (view.getId() == R.id.reload_iv) {
                    View itemView = activity.quotesRecyclerView.findViewHolderForAdapterPosition(index).itemView;
                    AppCompatImageView imageView = itemView.findViewById(R.id.quote_image);
                    AppCompatImageView ivReload = itemView.findViewById(R.id.reload_iv);
                    Quote quote = activity.selectedQuote;
                    try {
                        // eventLabel is still empty at this point, so no base is put before the path
                        // unless the alternate URL is in use.
                        String imageUrl = AppUtils.buildUrlWithBase(quote.getP(), AppConfig.useAlternateUrl ? AppUtils.pickOtherUrl(AppConfig.spacesUrl) : eventLabel);
                        // Reloads into the same row's image with a 15000 ms (15 s) timeout and
                        // fit-centre scaling. The listener receives the row's reload icon.
                        Glide.with(activity).load(imageUrl).timeout(15000).placeholder(R.drawable.quote_image_placeholder).error(R.drawable.quote_image_error).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).fitCenter().listener(new ImageRequestListener(activity, 0, ivReload)).into(imageView);
                    } catch (Exception e2) {
                        AppUtils.logException(e2);
                    }
                    // Set after the try, so a failed reload is still logged.
                    eventLabel = "PIC_RELOAD";
                } else if (view.getId() == R.id.fav_icon) {
                    // The icon updated is the row's pic_fav_icon, not the tapped fav_icon view.
                    ImageView favIcon = activity.quotesRecyclerView.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.pic_fav_icon);

                    try {
                        // Only "0" turns into "1". Any other current value, "1" included, turns
                        // into "0".
                        String favourite = "0";
                        ArrayList images = MainActivity.detailImageList;
                        // Only a null list is caught here. On an empty list get(quoteIndex) throws,
                        // and the outer catch logs the error and dismisses the progress dialog.
                        Boolean hasQuote = images != null && images.get(quoteIndex) != null;

                        if (hasQuote) {
                            Quote clickedQuote = (Quote) MainActivity.detailImageList.get(quoteIndex);
                            if (clickedQuote != null) {
                                String currentFavourite = clickedQuote.getFavourite();
                                if (currentFavourite.equals("0")) {
                                    favourite = "1";
                                }

                                ((Quote) MainActivity.detailImageList.get(quoteIndex)).setFavourite(favourite);

                                // remove_fav is shown when favourite is now "1", and add_fav when
                                // it is "0".
                                String message = favourite.equals("1") ? activity.getString(R.string.remove_fav) : activity.getString(R.string.add_fav);
                                AppUtils.showSnackbar(500, activity.rootLayout, activity.quotesRecyclerView, message);
                                // Stored favourites change only when the icon is found. With a
                                // null favIcon the list entry is flipped but preferences stay
                                // untouched.
                                if (favIcon != null) {
                                    if (favourite.equals("1")) {
                                        favIcon.setImageResource(R.drawable.ic_fav_filled);
                                        activity.preferences.addFavourite(activity.selectedQuote);
                                        // The rating prompt check runs only when a favourite is
                                        // added.
                                        AppUtils.maybeShowRatingDialog(activity, activity.preferences, activity.progressDialog, activity.analytics);
                                    } else {
                                        favIcon.setImageResource(R.drawable.ic_fav_blank);
                                        FavouriteStore store = activity.preferences;
                                        Quote removedQuote = activity.selectedQuote;
                                        // Reads, edits and rewrites the whole stored list.
                                        // ArrayList.remove(Object) finds the entry by
                                        // Quote.equals.
                                        try {
                                            ArrayList favourites = store.getFavourites();
                                            if (favourites != null) {
                                                favourites.remove(removedQuote);
                                                store.saveFavourites(favourites);
                                            }
                                        } catch (Exception e4) {
                                            AppUtils.logException(e4);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Reached when the list is null or its entry at quoteIndex is null.
                            AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, activity.rootLayout, activity.quotesRecyclerView, activity.getString(R.string.try_again));
                        }
                    } catch (Exception e3) {
                        AppUtils.logException(e3);
                        // Also dismisses the activity's progressDialog, the same dialog handed to
                        // maybeShowRatingDialog.
                        AppUtils.dismissSafely(activity.progressDialog);
                    }
                    eventLabel = "PIC_FAVOURITE";
                } else if (view.getId() == R.id.quote_share_icon) {
                    // Share and download make the same call; they differ only in the analytics
                    // label.
                    PictureQuotesListActivity.loadQuoteImage(activity, activity.selectedQuote);
                    eventLabel = "PIC_SHARE";
                } else if (view.getId() == R.id.quote_download_icon) {
                    PictureQuotesListActivity.loadQuoteImage(activity, activity.selectedQuote);
                    eventLabel = "PIC_DOWNLOAD";
                } else {
                    // With no selectedQuote the detail screen is not opened and no event is
                    // logged, but the tap count below still grows.
                    if (activity.selectedQuote != null) {
                        Intent intent = new Intent(activity.activityRef, DetailQuoteImageActivity.class);
                        // STORY_POS is the position in detailImageList, not the adapter position
                        // index.
                        intent.putExtra("STORY_POS", quoteIndex);

                        activity.startActivity(intent);
                        eventLabel = "PIC_OPEN_VIEW";
                    }
                    // Checked before the increment, so it sees the previous count. With 6 earlier
                    // taps and launchCount 3 the preference is set on this tap.
                    if (!activity.fullScreenToastShown && MainActivity.launchCount > 2 && activity.fullScreenTapCount > 5) {
                        activity.preferences.putBoolean("KEY_FULL_SCREEN_PICTURE_QUOTE_TOAST", true);
                    }
                    // Persisted after every row tap; putInt takes the value before the key.
                    int tapCount = activity.fullScreenTapCount + 1;
                    activity.fullScreenTapCount = tapCount;
                    activity.preferences.putInt(tapCount, "KEY_FULL_SCREEN_PICTURE_QUOTE_TAP_COUNT");
                }

                if (!eventLabel.isEmpty()) {
                    AppUtils.logActivityEvent(activity.analytics, activity.logTag, "LIST_IMAGE_QUOTES", eventLabel);
                }
                return;
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Vibrates for every item, before checking which one was chosen.
        DetailActivity activity = (DetailActivity) target;
        AppUtils.vibrateShort(activity.activity);
        int itemId = menuItem.getItemId();
        String eventLabel = "";
        if (itemId == R.id.menu_item_copy) {
            try {
                ArrayList items = MainActivity.textQuotes;

                // When textQuotes is non-empty, the text is taken from the entry at currentIndex,
                // otherwise from descriptionHtml. HTML is reduced to plain text. An index out of
                // range falls into the catch and shows try_again.
                String text = Html.fromHtml(items != null && items.size() > 0 ? ((NotificationItem) MainActivity.textQuotes.get(activity.storyIndex)).getDescription() : activity.storyText).toString();
                // copy to clipboard
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Uses an empty clip label; only the text is set.
                ClipData clipData = ClipData.newPlainText("", text);
                clipboardManager.setPrimaryClip(clipData);
                // show snackbar
                AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, activity.rootLayout, activity.contentLayout, activity.getResources().getString(R.string.msg_copied));
            } catch (Exception e) {
                AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, activity.rootLayout, activity.contentLayout, activity.getResources().getString(R.string.try_again));
                AppUtils.logException(e);
            }
            // Set after the try, so a failed copy is still logged as COPY_TEXT.
            eventLabel = "COPY_TEXT";
        } else if (itemId == R.id.menu_item_share) {
            try {
                // Shown before the text is built, so it appears even when building or launching
                // fails and try_again follows.
                AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, activity.rootLayout, activity.contentLayout, activity.getResources().getString(R.string.txt_share));

                ArrayList items = MainActivity.textQuotes;

                String text = Html.fromHtml(items != null && items.size() > 0 ? ((NotificationItem) MainActivity.textQuotes.get(activity.storyIndex)).getDescription() : activity.storyText).toString();

                // Plain-text ACTION_SEND wrapped in a chooser titled txt_share_via.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.txt_share_via)));

            } catch (Exception e2) {
                AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, activity.rootLayout, activity.contentLayout, activity.getResources().getString(R.string.try_again));
                AppUtils.logException(e2);
            }
            // Like copy, logged even if sharing threw.
            eventLabel = "SHARE_TEXT";
        }

        // Only copy and share log an event, since other menu items leave eventLabel empty.
        // Every item counts as handled.
        if (!eventLabel.isEmpty()) {
            AppUtils.logActivityEvent(activity.analytics, activity.screenName, "DETAIL_TEXT_QUOTE", eventLabel);
        }
        return true;
    }

    @Override
    public com.bumptech.glide.load.data.DataFetcher build(Uri uri) {
        // Reached through the UriLoader from newSource. target, cast to ContentResolver, is handed
        // with the Uri to the fetcher.
        return new com.bumptech.glide.load.data.o_2(1, uri, (ContentResolver) target);
    }

    @Override
    public void onItemSelected(View view, int position, String videoId) {
        // The video list's row click.
        VideoListActivity activity = (VideoListActivity) target;
        // A null entry at position makes the tap do nothing. videoId is not used; the URL comes
        // from the list.
        Boolean valid = (activity.videoList.get(position) == null) ? false : true;
        if (valid) {
            AppUtils.vibrateMedium(activity);

            String url = ((VideoItem) activity.videoList.get(position)).getUrl();
            // Opens the stored URL with ACTION_VIEW through a chooser titled "Open With".
            Intent intent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), "Open With");
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // raised when no app can handle the Intent
                AppUtils.logException(e);
            }
            // Logged even when no app could open the link, since the catch only logs.
            String videoName = ((VideoItem) activity.videoList.get(position)).getVideoName();

            AppUtils.logActivityEvent(activity.firebaseAnalytics, activity.logTag, "VIDEO_WATCH", videoName);
        }
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        // Any exception here, including a bad header value, ends in updateListState(false) and a
        // log entry.
        OnlinePhotosListActivity activity = (OnlinePhotosListActivity) target;
        try {
            boolean isSuccessful = response.isSuccessful();
            Headers headers = response.headers();
            // On a non-success status the loading dialog is closed, but the body is still read and
            // passed to handleResponse.
            if (!isSuccessful) {
                AppUtils.dismissSafely(activity.loadingDialog);
            }
            // string() reads the whole body into memory; an OkHttp body can be consumed only once.
            String body = response.body().string();
            Integer remainingHeader;
            // A missing header counts as 200 remaining. "37" parses to 37, while a non-numeric
            // value throws NumberFormatException into the catch.
            if (headers.get("x-RateLimit-Remaining") != null) {
                remainingHeader = Integer.parseInt(headers.get("x-RateLimit-Remaining"));
            } else {
                remainingHeader = 200;
            }
            int remaining = remainingHeader.intValue();

            activity.handleResponse(remaining, body);
        } catch (Exception e) {
            activity.updateListState(false);
            AppUtils.logException(e);
        }
    }

    /**
     * Expects target to be a MultiCallback, as built by the Context constructor, whose own target
     * is a ClosableResource. A null target returns quietly; a null resource throws and is logged.
     * The work is queued on BackgroundExecutor, not run inline.
     */
    public void flushQueue() {
        try {
            MultiCallback callback = (MultiCallback) target;
            if (callback != null) {
                ClosableResource resource = (ClosableResource) callback.target;
                Objects.requireNonNull(resource);
                BackgroundExecutor.execute(new DeferredActionRunner(7, resource));
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Queues background work while constructing. The MultiCallback handed to the NetworkExecutor
     * also becomes target, so flushQueue can reach it later.
     */
    public UiCallbackHandler(Context context) {
        this.kind = 15;
        ContextLoader contextLoader = new ContextLoader(context, 3);
        MultiCallback callback = new MultiCallback(18);
        BackgroundExecutor.execute(new NetworkExecutor(contextLoader, 8, callback));
        // Assigned after the task is queued; the task holds the callback directly, not through
        // this handler.
        this.target = callback;
    }

    /**
     * Builds an idle connection pool on the shared TaskScheduler with minute-based timing. The
     * seven arguments go unchanged to ConnectionFactory.
     */
    public UiCallbackHandler(int readTimeout, int writeTimeout, int connectTimeout, int pingInterval, boolean retryOnFailure, boolean fastFallback, ConnectionConfig config) {
        this.kind = 5;
        TimeUnit unit = TimeUnit.MINUTES;
        TaskScheduler taskRunner = TaskScheduler.INSTANCE;
        ConnectionFactory factory = new ConnectionFactory(taskRunner, readTimeout, writeTimeout, connectTimeout, pingInterval, retryOnFailure, fastFallback, config);
        ConnectionListener listener = ConnectionListener.DEFAULT;
        this.target = new IdleConnectionPool(taskRunner, unit, listener, factory);
    }

    public UiCallbackHandler(int kind) {
        this.kind = kind;
        // Kind 3 gets a BoundedCache. Every other kind, including 2 used by newSource, gets a
        // ByteArrayPool.
        switch (kind) {
            case 3:
                this.target = new BoundedCache(0, 500L);
                break;
            default:
                this.target = new ByteArrayPool(7);
                break;
        }
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // An ad that arrives after the activity is gone or destroyed is not kept, and is
        // destroyed instead.
        PictureQuotesAdapter adState = (PictureQuotesAdapter) target;
        Activity activity = adState.activity;
        if (activity != null && !activity.isDestroyed()) {
            adState.nativeAds.add(nativeAd);
            // Ads are collected until the adLoader is no longer loading, and only then
            // inserted into items.
            if (!adState.adLoader.isLoading()) {
                if (adState.nativeAds.size() > 0) {
                    ArrayList ads = adState.nativeAds;

                    int count = ads.size();
                    // With 3 ads and 30 items the ads land at 4, 14 and 24; each insert shifts
                    // later items, so the spacing counts earlier ads. Once one ad's position is
                    // not below items.size(), position stays put, so no later ad fits either.
                    int position = 4;
                    for (int i = 0; i < count; i++) {
                        NativeAd ad = (NativeAd) ads.get(i);
                        if (adState.items.size() > position) {
                            adState.items.add(position, ad);
                            // ads go at every tenth item, starting with the fifth
                            position += 10;
                        }
                    }
                    // A single whole-list refresh, only after the insert loop.
                    adState.notifyDataSetChanged();
                }
            }
            return;
        }
        nativeAd.destroy();
    }

    @Override
    public short readByte() throws IOException {
        InputStream target = (InputStream) this.target;
        int byteRead = target.read();
        if (byteRead != -1) {
            return (short) byteRead;
        }
        throw new EndOfStreamException();
    }

    @Override
    public int readFully(int length, byte[] buffer) throws IOException {
        int totalBytesRead = 0;
        int byteRead = 0;
        InputStream target = (InputStream) this.target;

        while (totalBytesRead < length) {
            int offset = totalBytesRead;
            int bytesRemaining = length - totalBytesRead;
            byteRead = target.read(buffer, offset, bytesRemaining);
            if (byteRead == -1) {
                break;
            }
            totalBytesRead += byteRead;
        }
        if (totalBytesRead == 0 && byteRead == -1) {
            throw new EndOfStreamException();
        }
        return totalBytesRead;
    }

    @Override
    public int readUnsignedShort() throws IOException {
        return readByte() << 8 | readByte();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        // Negative counts return 0 without touching the stream.
        boolean validate = byteCount >= 0;

        if (!validate) return 0;

        long skippedBytes = 0;
        InputStream target = (InputStream) this.target;

        while (skippedBytes < byteCount) {
            long bytesToSkip = byteCount - skippedBytes;
            long skipped = target.skip(bytesToSkip);
            // When skip makes no progress, one byte is read to tell a stall from end of stream.
            // skip(5) with 3 bytes left returns 3.
            if (skipped <= 0) {
                if (target.read() == -1) {
                    // EOF
                    break;
                } else {
                    // successfully skipped 1 byte
                    skipped = 1;
                }
            }
            skippedBytes += skipped;
        }
        return skippedBytes;
    }
}
