/*
 * Bundles several unrelated callback roles into one class, where kind picks the role and the
 * single Object field target holds the state that role casts to what it needs. The roles are a
 * Room migration table, a Glide model-loader factory, drawable opener and stream encoder, a
 * Firebase value listener for picture quotes, list click and selection handlers for several
 * screens, a banner fallback, and success and failure handlers for an ad SDK web view setup. Only
 * onItemClick, build, onItemSelected and the one-argument constructor branch on kind; the other
 * methods act the same for every kind. Whoever builds an instance must pair kind with a target of
 * the matching type, or the first cast in the called method throws ClassCastException.
 */
package app.handlers;

import app.adapter.ItemClickListener;
import app.adapter.ItemSelectListener;
import app.ads.AdManager;
import app.ads.AdResultCallback;
import app.ads.AppUtils;
import app.ads.AppConfig;

import ads.util.AdLog;

import app.executor.BackgroundExecutor;

import compat.WorkManagerInstance;

import config.AdConfig;

import db.DbRequest;
import db.DbTask;

import reporting.ReportHelper;

import requests.FieldUpdateRequest;

import runtime.AdsRuntime;

import ui.CategoryListHolder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.room.migration.Migration;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.ResourceLoader;
import com.google.android.gms.internal.ads.W7;
import com.google.android.gms.internal.ads.gx;
import com.google.android.gms.internal.ads.mn;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.CategoryListActivity;
import com.galnonia.psychologicalfactsmulti.activities.DetailActivity;
import com.galnonia.psychologicalfactsmulti.activities.DetailArticleActivity;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.activities.NotificationListActivity;
import com.galnonia.psychologicalfactsmulti.activities.PictureQuotesListActivity;
import com.galnonia.psychologicalfactsmulti.activities.TextQuotesListActivity;
import com.galnonia.psychologicalfactsmulti.activities.WallpaperActivity;
import com.galnonia.psychologicalfactsmulti.models.AlarmItem;
import com.galnonia.psychologicalfactsmulti.models.ArticleItem;
import com.galnonia.psychologicalfactsmulti.models.NotificationItem;
import com.galnonia.psychologicalfactsmulti.models.Quote;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.TreeMap;

import v1.LoaderFactory;
import v1.ResourceIdLoader;
import v1.ResourceStreamOpener;

import v2.SdkCoreWebView;
import v2.SignalCollector;

/**
 * kind is final and set once, while target is public and non-final. TextQuotesListActivity even
 * keeps a MultiCallback inside databaseSession.target, which the favourite toggle below passes to
 * DbTask as the database.
 */
public final class MultiCallback implements LoaderFactory, ResourceStreamOpener, Encoder, gx, AdResultCallback, ItemClickListener, ItemSelectListener, ValueEventListener {
    // Selects which of the merged callbacks this instance acts as.
    public final int kind;
    /**
     * Holds a Context, Resources, an activity, a CategoryListHolder, the migration LinkedHashMap,
     * the object used by encode or a SignalCollector, depending on the role.
     */
    public Object target;

    /**
     * Kind 18 leaves target null, kind 5 gets the empty map that addMigrations fills, and every
     * other kind starts with an empty HashMap.
     */
    public MultiCallback(int kind) {
        this.kind = kind;
        switch (kind) {
            case 18:
                break;
            case 5:
                target = new LinkedHashMap<Integer, TreeMap<Integer, Migration>>();
                break;
            default:
                target = new HashMap<>();
                break;
        }
    }

    /**
     * Creates nothing, so the caller's target must already fit the role, for example a Context
     * with kind 6 for build, or a DetailActivity with kind 12 for onItemSelected.
     */
    public MultiCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Only a false result (the adaptive banner failed) shows the category screen's leaderboard
     * banner. A true result does nothing here.
     */
    @Override
    public void onAdResult(boolean loaded) {
        if (!loaded) {
            CategoryListHolder categoryHolder = (CategoryListHolder) this.target;
            // target must be a CategoryListHolder whose owner is a CategoryListActivity.
            CategoryListActivity categoryListActivity = (CategoryListActivity) categoryHolder.owner;
            // The banner is loaded into the activity's own adContainer field, reached through the
            // holder's owner.
            categoryListActivity.loadBannerAd(categoryListActivity.adContainer);
        }
    }

    /**
     * Declares Drawable as the data type produced by open. close takes one of those objects and
     * does nothing with it.
     */
    @Override
    public final Class getDataClass() {
        return Drawable.class;
    }

    /**
     * Each child that maps to a Quote gets its favourite flag ("1" or "0") from the activity's
     * preferences and is appended to quoteImages; null children are skipped. quoteImages is not
     * cleared here, so every call adds to what it already holds. Logging and loadSessionQuotes run
     * even when the snapshot has no children.
     */
    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        PictureQuotesListActivity pictureQuotesListActivity = (PictureQuotesListActivity) this.target;
        Iterator childIterator = dataSnapshot.getChildren().iterator();
        while (childIterator.hasNext()) {
            DataSnapshot child = (DataSnapshot) childIterator.next();
            Quote quote = child.getValue(Quote.class);
            if (quote != null) {
                quote.setFavourite(pictureQuotesListActivity.preferences.isFavourite(quote) ? "1" : "0");
                pictureQuotesListActivity.quoteImages.add(quote);
            }
        }
        AppUtils.logActivityEvent(pictureQuotesListActivity.analytics, pictureQuotesListActivity.logTag, "FIREBASE_DB", "FIREBASE_DB");
        pictureQuotesListActivity.loadSessionQuotes();
    }

    @Override
    public final void close(Object drawable) {
    }

    @Override
    public final Object open(Resources resources, int resId, Resources.Theme theme) {
        // target must be a Context, and it is passed as both of the first two arguments of
        // loadDrawable along with resId and theme.
        Context context = (Context) this.target;
        return WorkManagerInstance.loadDrawable(context, context, resId, theme);
    }

    /**
     * Builds a two-level table in the kind 5 map: the outer LinkedHashMap keeps start versions in
     * insertion order, and each inner TreeMap sorts end versions in ascending order. Example:
     * adding 1→2 and 1→3 gives {1: {2: m12, 3: m13}}. Adding another 1→2 later logs a warning and
     * replaces m12, so the last migration added wins. A null array fails at requireNonNull, and a
     * null element fails when its startVersion is read.
     */
    public void addMigrations(Migration... migrations) {
        Objects.requireNonNull(migrations, "migrations");
        for (Migration migration : migrations) {
            int startVersion = migration.startVersion;
            int endVersion = migration.endVersion;
            LinkedHashMap migrationsByStart = (LinkedHashMap) this.target;
            Object treeMap = migrationsByStart.get(startVersion);
            if (treeMap == null) {
                treeMap = new TreeMap();
                migrationsByStart.put(startVersion, treeMap);
            }
            TreeMap map = (TreeMap) treeMap;
            if (map.containsKey(endVersion)) {
                Log.w("ROOM", "Overriding migration " + map.get(Integer.valueOf(endVersion)) + " with " + migration);
            }
            map.put(endVersion, migration);
        }
    }

    @Override
    public final boolean encode(Object data, File file, Options options) {
        InputStream inputStream = (InputStream) data;
        mn bufferPool = (mn) this.target;
        byte[] buffer = (byte[]) bufferPool.d(65536, byte[].class);
        boolean success = false;
        OutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            while (true) {
                // A read may fill only part of the array, so only the first read bytes are
                // written; -1 marks the end of the stream.
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            fileOutputStream.close();
            success = true;
        } catch (IOException e) {
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
            bufferPool.h(buffer);
        }
        return success;
    }

    /**
     * Kind 13 opens an article from MainActivity, kind 14 handles a row in
     * NotificationListActivity, and any other kind treats target as a TextQuotesListActivity and
     * data as a NotificationItem.
     */
    @Override
    public final void onItemClick(int position, View view, Object data) {
        String eventAction;

        if (this.kind != 13) {
            if (kind == 14) {
                NotificationListActivity notificationListActivity = (NotificationListActivity) this.target;
                // alarmList.get(position) only checks that the row exists; the alarm actually kept
                // is data. A null entry shows the error snackbar and returns before
                // incrementActionCount.
                if (notificationListActivity.alarmList.get(position) != null) {
                    notificationListActivity.selectedAlarm = (AlarmItem) data;
                    View itemView = notificationListActivity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
                    // The options icon opens the more-options menu anchored to the icon in the
                    // row's view; a click on any other view in the row edits the alarm.
                    if (view.getId() == R.id.alarm_options) {
                        notificationListActivity.showAlarmMoreOptions(itemView.findViewById(R.id.alarm_options));
                        AppUtils.logActivityEvent(notificationListActivity.firebaseAnalytics, notificationListActivity.logTag, "NOTIFICATION_LIST", "MORE_OPTIONS");
                    } else {
                        NotificationListActivity.editAlarm(notificationListActivity);
                        AppUtils.logActivityEvent(notificationListActivity.firebaseAnalytics, notificationListActivity.logTag, "NOTIFICATION_LIST", "EDIT_ALARM_ROW");
                    }
                    AdManager.incrementActionCount();
                }
                else {
                    AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, notificationListActivity.contentLayout, notificationListActivity.recyclerView, notificationListActivity.getString(R.string.unknown_error));
                    return;
                }
            }
            else {
                TextQuotesListActivity textQuotesListActivity = (TextQuotesListActivity) this.target;
                // The vibration happens before the null check, so a click with null data still
                // vibrates and then does nothing else.
                AppUtils.vibrateMedium(textQuotesListActivity.activityRef);
                NotificationItem notificationItem = (NotificationItem) data;
                if (notificationItem != null) {
                    // position is the adapter row, but the item is looked up in the shared
                    // MainActivity.textQuotes by id, so the two indexes can differ. If no item
                    // matches, the index stays -1 and the click ends with an error message.
                    int notificationItemId = notificationItem.id;

                    int notificationIndex = -1;

                    try {
                        if (MainActivity.textQuotes != null) {
                            int itemCount = MainActivity.textQuotes.size();
                            for (int i = 0; i < itemCount; i++) {
                                if (((NotificationItem) MainActivity.textQuotes.get(i)).getId() == notificationItemId) {
                                    notificationIndex = i;
                                    break;
                                }
                            }
                        }
                    }
                    catch (Exception e) {
                        AppUtils.logException(e);
                    }

                    if (notificationIndex == -1) {
                        AppUtils.dismissSafely(textQuotesListActivity.progressDialog);
                        AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, textQuotesListActivity.contentLayout, textQuotesListActivity.recyclerView, textQuotesListActivity.getString(R.string.unknown_error));
                        return;
                    }

                    eventAction = "";
                    // The clicked view is one of QuoteHolder's row views: layout_fav, layout_copy,
                    // layout_share, layout_download_image, share_whats_app (a new background) or
                    // the card, relative_background, which opens the detail.
                    if (view.getId() == R.id.layout_fav) {
                        eventAction = "FAVOURITE";
                        AppCompatImageView favoriteIconView = textQuotesListActivity.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.favourite);
                        // Flips the stored flag: "0" becomes "1" and any other value becomes "0".
                        // eventAction "FAVOURITE" also serves as the field argument of
                        // FieldUpdateRequest. The database write is queued as DbTask mode 0, while
                        // the in-memory item, the icon and the snackbar change at once without
                        // waiting for it. Example: an item at "0" becomes "1", gets
                        // ic_favorite_icon and shows add_to_favourites.
                        try {
                            String newFavourite = "0";
                            if (MainActivity.textQuotes != null && MainActivity.textQuotes.get(notificationIndex) != null) {
                                NotificationItem favouriteItem = (NotificationItem) MainActivity.textQuotes.get(notificationIndex);
                                String itemId = String.valueOf(favouriteItem.getId());
                                if (favouriteItem.getFavourite().equals("0")) {
                                    newFavourite = "1";
                                }
                                MultiCallback quoteDb = (MultiCallback) textQuotesListActivity.databaseSession.target;
                                FieldUpdateRequest updateRequest = new FieldUpdateRequest(eventAction, newFavourite, itemId);
                                BackgroundExecutor.execute(new DbTask(quoteDb, updateRequest, 0));
                                ((NotificationItem) MainActivity.textQuotes.get(notificationIndex)).setFavourite(newFavourite);
                                String message = newFavourite.equals("1") ? textQuotesListActivity.getString(R.string.add_to_favourites) : textQuotesListActivity.getString(R.string.remove_from_favourites);
                                if (favoriteIconView != null) {
                                    if (newFavourite.equals("1")) {
                                        favoriteIconView.setImageResource(R.drawable.ic_favorite_icon);
                                    } else {
                                        favoriteIconView.setImageResource(R.drawable.ic_favorites_icon);
                                    }
                                }
                                AppUtils.showSnackbar(500, textQuotesListActivity.contentLayout, textQuotesListActivity.recyclerView, message);
                            } else {
                                AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, textQuotesListActivity.contentLayout, textQuotesListActivity.recyclerView, textQuotesListActivity.getString(R.string.unknown_error));
                            }
                        }
                        catch (Exception e) {
                            // The error path also dismisses the progress dialog, and the action
                            // count still increases afterwards.
                            AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, textQuotesListActivity.contentLayout, textQuotesListActivity.recyclerView, textQuotesListActivity.getString(R.string.unknown_error));
                            AppUtils.logException(e);
                            AppUtils.dismissSafely(textQuotesListActivity.progressDialog);
                        }
                        AdManager.incrementActionCount();
                    } else {
                        if (view.getId() == R.id.layout_copy) {
                            eventAction = "COPY_OPTIONS";
                            try {
                                // copyQuoteToClipboard takes the shared-list index, not the
                                // adapter position. A failure is only logged, with no snackbar,
                                // and the action count still increases.
                                textQuotesListActivity.copyQuoteToClipboard(notificationIndex);
                                AppUtils.showSnackbar(500, textQuotesListActivity.contentLayout, textQuotesListActivity.recyclerView, textQuotesListActivity.getString(R.string.quote_copied));
                                AppUtils.logActivityEvent(textQuotesListActivity.firebaseAnalytics, textQuotesListActivity.logTag, "LIST_TEXT_QUOTES", "COPY_TEXT");
                            }
                            catch (Exception e) {
                                AppUtils.logException(e);
                            }
                            AdManager.incrementActionCount();
                        } else {
                            if (view.getId() == R.id.layout_share) {
                                eventAction = "SHARE";
                                // Share and download both pass the same relative_background card
                                // to captureQuoteCard; only the logged action differs between
                                // them.
                                TextQuotesListActivity.captureQuoteCard(textQuotesListActivity, textQuotesListActivity.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.relative_background));
                                AdManager.incrementActionCount();
                            } else {
                                if (view.getId() == R.id.layout_download_image) {
                                    eventAction = "DOWNLOAD";
                                    TextQuotesListActivity.captureQuoteCard(textQuotesListActivity, textQuotesListActivity.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.relative_background));
                                    AdManager.incrementActionCount();
                                } else if (view.getId() == R.id.share_whats_app) {
                                    eventAction = "BACKGROUND";
                                    AppCompatImageView backgroundView = textQuotesListActivity.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.background_image);
                                    // The id returned by setBackground is stored on the shared
                                    // item, which the detail branch later sends as STORY_BG_ID.
                                    // This branch does not call incrementActionCount.
                                    int backgroundId = AppConfig.setBackground(textQuotesListActivity.activityRef, backgroundView, -1, AppConfig.useGradientBackground);
                                    ((NotificationItem) MainActivity.textQuotes.get(notificationIndex)).setBackgroundId(backgroundId);
                                } else {
                                    if (MainActivity.textQuotes != null && MainActivity.textQuotes.get(notificationIndex) != null) {
                                        NotificationItem detailItem = (NotificationItem) MainActivity.textQuotes.get(notificationIndex);
                                        // The background id goes both into the static
                                        // AppConfig.backgroundIndex and into the intent. STORY_POS
                                        // carries the shared-list index, and the category name is
                                        // sent twice, as STORY_CATEGORY_NAME and as
                                        // MAIN_CATEGORY_NAME.
                                        AppConfig.backgroundIndex = detailItem.getBackgroundId();
                                        Intent launchDetailActivityIntent = new Intent(textQuotesListActivity.activityRef, DetailActivity.class);
                                        launchDetailActivityIntent.putExtra("STORY_POS", notificationIndex);
                                        launchDetailActivityIntent.putExtra("STORY_CATEGORY_NAME", textQuotesListActivity.categoryName);
                                        launchDetailActivityIntent.putExtra("STORY_DESCRIPTION", String.valueOf(detailItem.getDescription()));
                                        launchDetailActivityIntent.putExtra("STORY_ID", String.valueOf(detailItem.getId()));
                                        launchDetailActivityIntent.putExtra("STORY_READ", String.valueOf(detailItem.getRead()));
                                        launchDetailActivityIntent.putExtra("STORY_FAVOURITE", String.valueOf(detailItem.getFavourite()));
                                        launchDetailActivityIntent.putExtra("STORY_BG_ID", detailItem.getBackgroundId());
                                        launchDetailActivityIntent.putExtra("MAIN_CATEGORY_NAME", textQuotesListActivity.categoryName);
                                        textQuotesListActivity.startActivity(launchDetailActivityIntent);
                                        eventAction = "OPEN_DETAIL_VIEW";
                                    } else {
                                        AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, textQuotesListActivity.contentLayout, textQuotesListActivity.recyclerView, textQuotesListActivity.getString(R.string.unknown_error));
                                    }
                                    // Once the launch count reaches 3 or more, this stores the
                                    // toast preference on every detail-open click while
                                    // fullScreenToastShown is false.
                                    if (!textQuotesListActivity.fullScreenToastShown && MainActivity.launchCount > 2) {
                                        textQuotesListActivity.prefsManager.putBoolean("KEY_FULL_SCREEN_MODE_TOAST", true);
                                    }
                                }
                            }
                        }
                    }

                    // eventAction is empty only when the detail branch failed its null check, so
                    // that case logs no analytics event.
                    if (!eventAction.isEmpty()) {
                        AppUtils.logActivityEvent(textQuotesListActivity.firebaseAnalytics, textQuotesListActivity.logTag, "LIST_TEXT_QUOTES", eventAction);
                    }
                }
            }

        }
        else {
            // The action is counted before any check. The article is found by id through
            // indexOfId, and the null and size checks run only after that call has been made. The
            // chosen article is passed to DetailArticleActivity through the static
            // MainActivity.selectedArticle, not through intent extras.
            MainActivity mainActivity = (MainActivity) this.target;
            AdManager.incrementActionCount();
            ArticleItem articleItem = (ArticleItem) data;
            int articleIndex = AppUtils.indexOfId(articleItem.getId(), MainActivity.articleList);
            if (MainActivity.articleList != null && MainActivity.articleList.size() > 0 && MainActivity.articleList.get(articleIndex) != null) {
                MainActivity.selectedArticle = (ArticleItem) MainActivity.articleList.get(articleIndex);
                if (MainActivity.selectedArticle != null) {
                    AppUtils.vibrateMedium(mainActivity);
                    mainActivity.startActivity(new Intent(mainActivity, DetailArticleActivity.class));
                    if (MainActivity.articleList.get(articleIndex) != null) {
                        AppUtils.logActivityEvent(mainActivity.analytics, mainActivity.screenName, "DASHBOARD", "Article ID: " + ((ArticleItem) MainActivity.articleList.get(articleIndex)).id);
                    }
                }
            }
        }
    }

    /**
     * Runs the request on BackgroundExecutor with this object as the task's database and mode 1.
     * The favourite toggle uses mode 0 instead.
     */
    public final void enqueue(DbRequest request) {
        BackgroundExecutor.execute(new DbTask(this, request, 1));
    }

    /**
     * A cancelled read still ends in loadSessionQuotes, the same final step as onDataChange, so
     * the screen goes on without quotes from this read.
     */
    @Override
    public final void onCancelled(DatabaseError databaseError) {
        ((PictureQuotesListActivity) this.target).loadSessionQuotes();
    }

    @Override
    public final ModelLoader build(MultiModelLoaderFactory registry) {
        // Kind 6 needs a Context target and passes this object as the ResourceIdLoader's second
        // argument. Any other kind needs a Resources target and a Glide ResourceLoader that
        // delegates to the Uri-to-AssetFileDescriptor loader the registry builds.
        switch (this.kind) {
            case 6:
                return new ResourceIdLoader((Context) this.target, this);
            default:
                return new ResourceLoader((Resources) this.target, registry.build(Uri.class, AssetFileDescriptor.class));
        }
    }

    @Override
    public final void q(Object result) {
        SdkCoreWebView sdkCoreAdapter = (SdkCoreWebView) result;
        AdLog.logDebug("Initialized webview successfully for SDKCore.");
        // Unless the flag under W7.K9 is true, nothing is reported and webViewReady stays false,
        // which leaves r free to retry after a later failure.
        if (((Boolean) AdConfig.instance.flags.get(W7.K9)).booleanValue()) {
            SignalCollector signalCollector = (SignalCollector) this.target;
            // sgi_rn reports the current value of initAttempts, which counts the failures that
            // reached the retry check in r.
            ReportHelper.report(signalCollector.eventReporter, "sgs", new Pair("se", "query_g"), new Pair("ad_format", "BANNER"), new Pair("rtype", Integer.toString(6)), new Pair("scar", "true"), new Pair("sgi_rn", Integer.toString(signalCollector.initAttempts.get())));
            signalCollector.webViewReady.set(true);
        }
    }

    @Override
    public final void r(Throwable error) {
        AdsRuntime.instance.errorReporter.report("SignalGeneratorImpl.initializeWebViewForSignalCollection", error);
        SignalCollector signalCollector = (SignalCollector) this.target;
        // The attempt count is reported before the retry check increments it, so successive
        // reports read 0, 1, 2 and so on.
        ReportHelper.report(signalCollector.eventReporter, "sgf", new Pair("sgf_reason", error.getMessage()), new Pair("se", "query_g"), new Pair("ad_format", "BANNER"), new Pair("rtype", Integer.toString(6)), new Pair("scar", "true"), new Pair("sgi_rn", Integer.toString(signalCollector.initAttempts.get())));
        AdLog.logErrorWithThrowable("Failed to initialize webview for loading SDKCore. ", error);
        AdConfig adConfig = AdConfig.instance;
        // The && order matters: getAndIncrement runs only when the flag is on and webViewReady is
        // false, and it compares the value from before the increment. Example: with a limit of 2
        // under W7.L9, the first failure reads 0 and retries, the second reads 1 and retries, and
        // the third reads 2, so it stops after two retries with the counter at 3.
        if (((Boolean) adConfig.flags.get(W7.K9)).booleanValue() && !signalCollector.webViewReady.get() && signalCollector.initAttempts.getAndIncrement() < ((Integer) adConfig.flags.get(W7.L9)).intValue()) {
            signalCollector.initializeWebView();
        }
    }

    @Override
    public final void onItemSelected(View view, int position, String id) {
        // Kind 12 applies a font in DetailActivity. Every other kind returns the picked position
        // from WallpaperActivity.
        switch (kind) {
            case 12:
                DetailActivity detailActivity = (DetailActivity) this.target;
                // selectedFontIndex is stored before the try, so it keeps the new position even
                // when loading the font fails. savedFontStyle and the quote text change only on
                // success. An out-of-range position throws inside the try and is only logged.
                detailActivity.selectedFontIndex = position;
                try {
                    // The font is read from assets at "fonts/" plus the file name stored in the
                    // static fontFiles array at the selected index.
                    Typeface typeface = Typeface.createFromAsset(detailActivity.getAssets(), "fonts/" + DetailActivity.fontFiles[detailActivity.selectedFontIndex]);
                    detailActivity.savedFontStyle = DetailActivity.fontFiles[detailActivity.selectedFontIndex];
                    TextView quoteText = detailActivity.quoteText;
                    if (quoteText != null) {
                        quoteText.setTypeface(typeface);
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                AppUtils.logActivityEvent(detailActivity.analytics, detailActivity.screenName, "TEXT_SETTINGS", "FONT_STYLE");
                break;
            default:
                WallpaperActivity wallpaperActivity = (WallpaperActivity) this.target;
                AppUtils.vibrateMedium(wallpaperActivity.activityRef);
                AdManager.incrementActionCount();
                Intent result = new Intent();
                result.putExtra("WALLPAPER_POSITION", position);
                result.putExtra("ONLINE_IMAGE_URL", "");
                // The empty URL extra goes back with every pick.
                wallpaperActivity.setResult(Activity.RESULT_OK, result);
                wallpaperActivity.finish();
                String choice = position == 0 ? "GALLERY" : position == 1 ? "PLAIN_COLOUR" : "PREDEFINED_BG";
                AppUtils.logActivityEvent(wallpaperActivity.firebaseAnalytics, wallpaperActivity.logTag, "CHOOSE_BG", choice);
                break;
        }
    }
}
