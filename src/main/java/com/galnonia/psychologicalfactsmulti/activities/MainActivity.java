/*
 * Runs the app's home dashboard. onCreate reads saved preferences, starts ad consent and
 * background setup, queues local-database requests and builds the header icons. The callbacks and
 * listeners it creates, such as MainResultCallback, MainScreenListener and QueryCompleteListener,
 * then call its public methods to fill the carousel, category grid, picture rows, story card and
 * article list. Notification taps arrive through the launch intent or onNewIntent, and
 * handleNotificationIntent turns each one into a detail screen; seen ids are kept in preferences.
 * Ads, promo banners, the more-apps list, the rating card and the update and exit dialogs share
 * static state with AdManager and AppConfig. Many fields are public and static, so they outlive
 * one instance, and onDestroy nulls several of them.
 */
package com.galnonia.psychologicalfactsmulti.activities;

import actions.MainResultCallback;
import actions.ArticleByIdListener;
import actions.ButtonClickListener;
import actions.DialogActionListener;
import actions.DialogClickListener;
import app.ui.actions.ErrorLogger;
import actions.MainDelayedTask;
import app.ui.actions.MainActivityRunnable;
import app.ui.actions.DashboardClickListener;
import app.ui.actions.NativeAdLoadListener;
import app.ui.actions.RatingClickListener;
import actions.QueryCompleteListener;

import adapter.ArticleAdapter;
import app.adapter.ContentAdapter;
import adapter.ImagePagerAdapter;
import app.adapter.MixedAdapter;
import app.adapter.ItemClickListener;
import adapter.OnListItemClickListener;

import callbacks.MainBackPressedCallback;
import listeners.ConsentUpdateFailureListener;
import listeners.MainScreenListener;
import listeners.SecondRowListener;
import pager.CarouselPageCallback;
import requests.RandomRowsRequest;
import requests.TextDownloadRequest;
import runnables.CarouselAdvanceRunnable;

import app.ads.AdInitTask;
import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.AppConfig;
import ads.CacheCleanupThread;
import app.ads.FavouriteStore;
import app.ads.LeaderboardClickListener;

import app.handlers.MultiCallback;
import app.listeners.UiCallbackHandler;

import app.notify.ImageBannerTarget;
import app.notify.NotificationHelper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textview.MaterialTextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.Filter;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.models.AlarmItem;
import com.galnonia.psychologicalfactsmulti.models.AppPromo;
import com.galnonia.psychologicalfactsmulti.models.ArticleItem;
import com.galnonia.psychologicalfactsmulti.models.Category;
import com.galnonia.psychologicalfactsmulti.models.IdRange;
import com.galnonia.psychologicalfactsmulti.models.NotificationItem;
import com.galnonia.psychologicalfactsmulti.models.Quote;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both click interfaces so it can be handed to its own adapters as their listener.
 * onItemClick receives a Category, and onListItemClick receives a position plus a source tag.
 */
public class MainActivity extends AppCompatActivity implements ItemClickListener, OnListItemClickListener {
    /**
     * Static fields live as long as the process rather than this screen, so their values survive
     * recreation of the activity. onDestroy nulls only some of them (quoteImagesSession,
     * videosJson, listedArticles, articleList, detailImageList, cachedBitmap, rateCard) and leaves
     * the rest as they are.
     */
    public static String quoteImagesSession = "";
    public static String backgroundColor = "";
    public static String backgroundImageUri = "";
    public static String textColor = "#000000";
    public static boolean isAllCaps;
    public static float quoteTextSize = 15.0F;
    public static int textSize = 16;
    public static Bitmap cachedBitmap;
    public static Bitmap cachedPreviewBitmap;
    /**
     * Rebuilt before each start of DetailQuoteImageActivity, either from a notification or from a
     * picture row. The STORY_POS extra sent with that start is an index into this list.
     */
    public static ArrayList<Quote> detailImageList;
    public static ArrayList listedArticles;
    public static QuerySnapshot lastArticleSnapshot;
    public static boolean shouldShowRatingPrompt;
    public static boolean isOnline;
    public static ArrayList moreAppsList;
    public static ArrayList<NotificationItem> textQuotes;
    public static String videosJson = "";
    /**
     * Holds the fetched articles. fetchArticlesFromFirestore skips the network while it has
     * entries, and onListItemClick picks selectedArticle from it by position.
     */
    public static ArrayList<ArticleItem> articleList = new ArrayList<>();
    public static ArticleItem selectedArticle = null;
    public static final ArrayList onlinePhotoList = new ArrayList<>();
    public static String[] categoryTags = null;
    public static String[] articleTags = null;
    public static String headerIconAnimationIds = "";
    public static int launchCount = 0;
    public static String moreAppsTitle = "More Apps";
    public static String exitBannerText = "More Apps";
    public static boolean isPromoEnabled = false;
    /**
     * Static so that the static hideRateCard can reach it. showRateCard builds a card only while
     * this is null, so at most one card is added until onDestroy clears it.
     */
    public static CardView rateCard = null;
    public boolean hasRated;
    public boolean moreAppsAlertEnabled;
    public boolean isStoryListShown;
    public boolean isAdEnabled;
    public boolean isAdsLoaded;
    public boolean hasShared;
    public boolean shouldPromptShare;
    public ArrayList imageSetOne;
    public ArrayList imageSetTwo;
    public ArrayList carouselItems;
    public ViewPager2 carouselPager;
    public UiCallbackHandler dbSession;
    public FirebaseAnalytics analytics;
    public Dialog loadingDialog;
    public AdView adView;
    public NativeAd nativeAd;
    public FrameLayout adContainer;
    public ImagePagerAdapter pagerAdapter;
    public LinearLayout indicatorLayout;
    public LinearLayout categoryRowLayout;
    public LinearLayout imageRowOneHeader;
    public LinearLayout articleRow;
    public LinearLayout imageRowTwoHeader;
    public LinearLayout articleSection;
    public LinearLayout moreAppsSection;
    public FirebaseDatabase database;
    public LinearLayout imageRowOneSection;
    public DatabaseReference pictureSetRef;
    public LinearLayout imageRowTwoSection;
    public ConsentInformation consentInformation;
    public ArrayList moreAppsSectionItems;
    public ArrayList quoteItems;
    public ArrayList pictureItems;
    public ArrayList gridCategories;
    public ArrayList headerIcons;
    public ArticleAdapter articleAdapter;
    public ConstraintLayout rootLayout;
    public FavouriteStore prefs;
    public Dialog noNetworkDialog;
    public Dialog trendingDialog;
    public Dialog updateDialog;
    public AppCompatImageView profileIcon;
    public AppCompatImageView notificationIcon;
    public Intent detailIntent;
    public CardView storyCard;
    public CardView notificationCard;
    public MaterialTextView storyTextView;
    public AppCompatImageView quoteBgView;
    public MaterialToolbar toolbar;
    public NotificationItem currentStory;
    public String pendingContentType;
    public String firstRowTag;
    public String secondRowTag;
    /**
     * Number of random rows requested from the local database in onCreate together with
     * MainResultCallback mode 2.
     */
    public final int gridCategoryCount;
    public int alarmCount;
    public int lastImageId;
    public boolean isNotificationOn;
    public final boolean isFirstRun;
    /**
     * hasPendingIntent records whether the current intent carries an unseen notification.
     * canHandleIntent acts as a latch so that a second intent is ignored while one is being
     * opened.
     */
    public boolean hasPendingIntent;
    public boolean canHandleIntent;
    public boolean rateCardEnabled;
    public boolean isDataLoaded;
    public boolean isBannerVisible;
    public boolean hasResumed;
    public boolean isDbReady;
    public String appsListJson;
    public String exitBannerPackage;
    public String exitBannerAppName;
    /**
     * Starts at 0 and is narrowed to int as the per-row query limit, and as the size of the
     * excluded tail of the id range, in populateFirstRow and populateSecondRow.
     */
    public long imageQuotesLoadLimit;
    public final String screenName;
    public Handler handler;
    /**
     * Delay in milliseconds. rateCardTask is the single instance that onResume posts and onPause
     * removes; removeCallbacks matches only this same object.
     */
    public final int rateCardDelay;
    public final MainDelayedTask rateCardTask;
    public Dialog progressDialog;
    public String pendingSource;
    public boolean canRequestPermission;
    public boolean needsReload;
    public Dialog permissionDialog;
    public boolean hasSeenNotificationInfo;
    /**
     * Back presses go through this dispatcher; onCreate registers MainBackPressedCallback on it.
     */
    public final OnBackPressedDispatcher backPressedDispatcher;

    /**
     * Only sets defaults; no view or preference is touched until onCreate. The Handler created
     * here has no explicit looper, so it binds to the looper of the thread that constructs the
     * activity.
     */
    public MainActivity() {
        rootLayout = null;
        prefs = null;
        noNetworkDialog = null;
        trendingDialog = null;
        updateDialog = null;
        profileIcon = null;
        notificationIcon = null;
        detailIntent = null;
        storyCard = null;
        notificationCard = null;
        storyTextView = null;
        quoteBgView = null;
        toolbar = null;
        currentStory = new NotificationItem();
        pendingContentType = "";
        firstRowTag = "";
        secondRowTag = "";
        gridCategoryCount = 5;
        alarmCount = 0;
        lastImageId = 0;
        isNotificationOn = true;
        isFirstRun = true;
        hasPendingIntent = false;
        canHandleIntent = true;
        rateCardEnabled = false;
        isDataLoaded = false;
        isBannerVisible = false;
        hasResumed = false;
        isDbReady = false;
        appsListJson = "";
        exitBannerPackage = null;
        exitBannerAppName = "";
        imageQuotesLoadLimit = 0L;
        screenName = this.getClass().getSimpleName();
        handler = new Handler();
        rateCardDelay = 9000;
        rateCardTask = new MainDelayedTask(this, 2);
        progressDialog = null;
        pendingSource = "";
        canRequestPermission = true;
        needsReload = false;
        permissionDialog = null;
        hasSeenNotificationInfo = false;
        backPressedDispatcher = getOnBackPressedDispatcher();
    }

    /**
     * Static entry point that takes the activity explicitly. With a network it logs the retry,
     * closes the no-network dialog, shows the progress dialog and restarts the load in the
     * background through MainActivityRunnable mode 1. Without a network it only shows a snackbar
     * and leaves the dialog open, so the user can try again. noNetworkDialog must already have
     * been built by showNoNetworkDialog.
     */
    public static void retryAfterNoNetwork(MainActivity mainActivity, String action) {
        String screenName = mainActivity.screenName;
        try {
            AppUtils.vibrateShort(mainActivity);
            if (AppUtils.isNetworkAvailable(mainActivity)) {
                AppUtils.logActivityEvent(mainActivity.analytics, screenName, "NO_NETWORK", action);
                mainActivity.noNetworkDialog.dismiss();
                // The current dialog is passed in and the result is stored back, so later calls
                // and onDestroy work on the same instance.
                mainActivity.progressDialog = AppUtils.showProgressDialog(mainActivity, mainActivity.progressDialog, true, "");
                AppUtils.runInBackground(new MainActivityRunnable(mainActivity, 1));
            } else {
                // Retries made while still offline are logged under their own label,
                // OK_NO_INTERNET, apart from the successful action.
                AppUtils.logActivityEvent(mainActivity.analytics, screenName, "NO_NETWORK", "OK_NO_INTERNET");
                AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, mainActivity.rootLayout, mainActivity.findViewById(R.id.main_layout), mainActivity.getResources().getString(R.string.no_internet));
            }
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
    }

    /**
     * Reads bannerUrl from the exit-dialog JSON and warms Glide's caches with that image, so
     * showExitDialog can show the banner without waiting for a download. Nothing happens when no
     * exit app is configured or the activity is gone. Bad JSON is only logged.
     */
    public static void loadBannerFromConfig(MainActivity mainActivity) {
        try {
            if (!AdManager.exitDialogApp.isEmpty()) {
                String bannerPath = new JSONObject(AdManager.exitDialogApp).getString("bannerUrl");
                if (AppUtils.isActivityAlive(mainActivity)) {
                    String bannerUrl = AppUtils.buildUrl(bannerPath);
                    // Preloads the banner into the image cache
                    Glide.with(mainActivity).load(bannerUrl).diskCacheStrategy(DiskCacheStrategy.ALL).preload();
                }
            }
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
    }

    /**
     * Static so it can be called without a reference to the activity. A null card, either not yet
     * built or cleared in onDestroy, is ignored.
     */
    public static void hideRateCard() {
        try {
            if (rateCard != null) {
                rateCard.setVisibility(View.GONE);
            }
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
    }

    /**
     * Runs on a background thread started from onCreate. An empty saved alarm list means the
     * defaults must be created: the first slot uses the user's chosen time (08:00 by default), and
     * the fourth uses a second daily time derived from it. A non-empty list only counts its
     * enabled alarms into alarmCount.
     */
    public final void scheduleDailyAlarms() {
        try {
            ArrayList savedAlarms = prefs.getAlarms();
            int i = 0;
            if (savedAlarms != null && savedAlarms.size() == 0) {
                NotificationHelper.disableAlarm(this);
                // The stored time must be in HH:mm form. A value without a colon, or with parts
                // that are not numbers, throws, and the catch leaves every alarm unsaved.
                String timeString = prefs.preferences.getString("KEY_NOTIFICATION_DATE_TIME", "08:00");
                String[] timeParts = timeString.split(":");
                int hour = Integer.parseInt(timeParts[0]);
                int minute = Integer.parseInt(timeParts[1]);
                int secondHour;
                // Rule for the second time: hours 1..9 move twelve hours later, hours 10..16
                // become 20, and hours 0 or 17..23 become 8, with the minute kept each time.
                // Examples: 08:30 gives 20:30, 12:15 gives 20:15 and 22:00 gives 08:00.
                if (hour >= 1 && hour <= 9) {
                    secondHour = hour + 12;
                } else if (hour >= 10 && hour <= 16) {
                    secondHour = 20;
                } else {
                    secondHour = 8;
                }
                String secondTime = AppUtils.padTwoDigits(secondHour) + ":" + AppUtils.padTwoDigits(minute);
                boolean alarms14And18On = false;
                boolean alarms12And16On = false;
                if (isNotificationOn) {
                    // The fixed extra alarms depend on this setting, which defaults to 2. A value
                    // of 6 or more turns on all four fixed times, 4 or 5 turns on only 14:00 and
                    // 18:00, and anything lower leaves them off. All of them stay off when
                    // notifications are off.
                    int textNotificationSecond = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt(getString(R.string.text_notification_second), 2);
                    if (textNotificationSecond >= 6) {
                        alarms14And18On = true;
                        alarms12And16On = true;
                    } else if (textNotificationSecond >= 4) {
                        alarms14And18On = true;
                    }
                }

                // The 14:00 and 18:00 alarms are always saved, but switched off when not enabled.
                // The 12:00 and 16:00 alarms below are saved only when enabled. Ids 100 to 600
                // identify each slot that is off; one that is on keeps its alarm's request code.
                createAlarm(100L, isNotificationOn, timeString, hour, minute);
                createAlarm(200L, alarms14And18On, "14:00", 14, 0);
                createAlarm(300L, alarms14And18On, "18:00", 18, 0);
                createAlarm(400L, isNotificationOn, secondTime, secondHour, minute);
                if (alarms12And16On) {
                    createAlarm(500L, alarms12And16On, "12:00", 12, 0);
                    createAlarm(600L, alarms12And16On, "16:00", 16, 0);
                }
            } else {
                // alarmCount only grows here, starting from the 0 set in the constructor, by one
                // for each alarm that is non-null and on.
                int size = savedAlarms.size();
                while (i < size) {
                    AlarmItem alarm = (AlarmItem) savedAlarms.get(i);
                    i++;
                    if (alarm != null && alarm.isAlarmOn()) {
                        alarmCount++;
                    }
                }
            }
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
    }

    /**
     * Builds one AlarmItem from the given id, switch, time text and hour and minute, and persists
     * it through prefs. Failures are logged, and that alarm is then not saved.
     */
    public final void createAlarm(long alarmId, boolean isOn, String time, int hour, int minute) {
        try {
            AlarmItem alarm = new AlarmItem();
            alarm.setAlarmID(alarmId);
            alarm.setAlarmOn(isOn);
            alarm.setAlarmTime(time);
            alarm.setHour(hour);
            alarm.setMinute(minute);
            alarm.setAlarmTimeAM_PM(AppUtils.formatTime(time));
            // The alarm is persisted even when it is off. Only an enabled alarm is handed to the
            // system scheduler, and is stored under its request code so that it can be cancelled.
            if (isOn) {
                alarm.setAlarmID(NotificationHelper.scheduleDailyAlarm(this, hour, minute));
            }
            prefs.saveAlarm(alarm);
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
    }

    /**
     * Decides whether the current intent is a notification tap that has not been handled yet. Only
     * intents carrying a story, image or article extra qualify. When the intent has no extras at
     * all, the received-id list is reset to empty, so the next notification with any id counts as
     * new.
     */
    public final boolean hasNewNotification() {
        try {
            if (getIntent().getExtras() != null) {
                boolean hasContentExtra =
                        getIntent().hasExtra("STORY_DESCRIPTION")
                                || getIntent().hasExtra("IMAGE_PATH")
                                || getIntent().hasExtra("ARTICLE_ID");
                if (hasContentExtra) {
                    boolean hasStoryDesc = getIntent().hasExtra("STORY_DESCRIPTION");
                    boolean hasImagePath = getIntent().hasExtra("IMAGE_PATH");

                    // NOT_ID comes as a String from text and picture notifications and as an int
                    // from article ones, so it is read as whatever it is.
                    String notId = getIntent().hasExtra("NOT_ID") ?
                            String.valueOf(getIntent().getExtras().get("NOT_ID")) : "0";

                    String receivedIds = prefs.preferences.getString("KEY_NOTIFICATION_RECEIVED_IDS", "");
                    // Received notification ids are stored as one "@"-separated string. A missing
                    // NOT_ID counts as 0. This method only checks the list; MainDelayedTask mode 3
                    // adds the id once the notification is handled.
                    String[] idsArray = receivedIds.split("@");
                    List<String> idsList = Arrays.asList(idsArray);
                    // Matching is on whole entries. Example: with stored ids "12@40@7", NOT_ID 40
                    // gives false and NOT_ID 41 gives true, and NOT_ID 4 does not match 40.
                    boolean isAlreadyReceived = idsList.contains(notId);

                    boolean hasNewNot = !isAlreadyReceived;

                    AppUtils.logActivityEvent(analytics, screenName,
                            "NOTIFICATION_TAP", "HAS_NEW_NOTIFICATION");

                    return hasNewNot;
                }
            } else {
                prefs.putString("KEY_NOTIFICATION_RECEIVED_IDS", "");
            }
            return false;
        } catch (Exception e) {
            AppUtils.logException(e);
            return false;
        }
    }

    /**
     * Builds the first horizontal picture row. It resets imageSetOne, points pictureSetRef at the
     * named set and sends one single-value query; MainScreenListener mode 22 receives the answer
     * along with the RecyclerView. Which query is sent depends on whether a usable id range was
     * given.
     */
    public final void populateFirstRow(String setName, IdRange idRange) {
        try {
            RecyclerView imagesOneRv = findViewById(R.id.rv_images_one);
            imagesOneRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            // imageSetOne is a fresh empty list from here until the query's answer is handled.
            imageSetOne = new ArrayList<>();

            DatabaseReference setRef = database.getReference(setName);
            pictureSetRef = setRef;

            // The long limit is narrowed to int and used both when drawing the start id and as the
            // query's limit.
            int limit = (int) imageQuotesLoadLimit;
            com.google.firebase.database.Query rowQuery;

            if (idRange != null
                    && idRange.minId < idRange.maxId) {

                // Picks a random start id so the row shows a random window of the id range. The
                // last `limit` ids are left out of the draw, so the result always lies in
                // minId..(maxId - limit). Example: minId 10, maxId 50, limit 5 gives range 36
                // and a start id from 10 to 45. If limit is at least maxId - minId + 1, range is
                // zero or negative, nextInt throws IllegalArgumentException, the catch below logs
                // it, and imageSetOne stays the empty list made above.
                int range = (idRange.maxId - limit) - idRange.minId + 1;
                int startId = new Random().nextInt(range) + idRange.minId;

                // Ordering by the id child and starting at startId returns, at most, limit
                // children whose id is at or above startId.
                rowQuery = pictureSetRef.orderByChild("id").startAt(startId).limitToFirst(limit);

            } else {
                // Without a usable id range, even and odd launch counts use limitToFirst and
                // limitToLast in turn. The row content then differs from one launch to the next.
                rowQuery = launchCount % 2 == 0
                        ? setRef.limitToFirst(limit)
                        : setRef.limitToLast(limit);
            }

            rowQuery.addListenerForSingleValueEvent(new MainScreenListener(
                    this,
                    22,
                    imagesOneRv
            ));

        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
    }

    /**
     * Counterpart of populateFirstRow for the second row. It uses rv_images_two, resets
     * imageSetTwo and hands the answer to SecondRowListener. Both rows overwrite pictureSetRef, so
     * it refers to whichever row was requested last.
     */
    public final void populateSecondRow(String setName, IdRange idRange) {
        try {
            RecyclerView imagesTwoRv = findViewById(R.id.rv_images_two);
            imagesTwoRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            imageSetTwo = new ArrayList<>();

            DatabaseReference setRef = database.getReference(setName);
            pictureSetRef = setRef;

            int limit = (int) imageQuotesLoadLimit;
            com.google.firebase.database.Query rowQuery;

            if (idRange != null
                    && idRange.minId < idRange.maxId) {

                // Same window rule as the first row. For minId 10, maxId 50 and limit 5, the
                // start id is drawn from 10..45. A range of zero or less makes nextInt throw. The
                // catch logs it and imageSetTwo stays empty.
                int range = (idRange.maxId - limit) - idRange.minId + 1;
                int startId = new Random().nextInt(range) + idRange.minId;

                rowQuery = pictureSetRef.orderByChild("id").startAt(startId).limitToFirst(limit);

            } else {
                // Even and odd launch counts choose between limitToFirst and limitToLast, as in the
                // first row.
                rowQuery = launchCount % 2 == 0
                        ? setRef.limitToFirst(limit)
                        : setRef.limitToLast(limit);
            }

            rowQuery.addListenerForSingleValueEvent(new SecondRowListener(
                    18,
                    this,
                    imagesTwoRv,
                    false
            ));

        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
    }

    /**
     * Sets each quote's favourite flag to "1" or "0" from prefs and collects the quotes. The
     * quotes are changed in place, and the returned list holds the same objects. If anything fails
     * part-way, the loading dialog is dismissed and the list built so far is returned; a null
     * input gives an empty list.
     */
    public final ArrayList markFavourites(ArrayList quotes) {
        ArrayList list = new ArrayList<>();
        try {
            for (int i = 0; i < quotes.size(); i++) {
                Quote quote = (Quote) quotes.get(i);
                quote.setFavourite(prefs.isFavourite(quote) ? "1" : "0");
                list.add(quote);
            }
        } catch (Exception exception) {
            AppUtils.dismissSafely(loadingDialog);
            AppUtils.logException(exception);
        }
        return list;
    }

    /**
     * Fetch online article
     */
    public final void fetchArticlesFromFirestore() {
        // When articles are already held, the Firestore query is skipped and MainActivityRunnable
        // mode 3 is posted on the main thread instead. Otherwise a query is built for visible
        // Psychology articles, capped at articleQueryLimit.
        if (articleList != null
                && articleList.size() > 0) {
            new Handler(Looper.getMainLooper()).post(new MainActivityRunnable(this, 3));
            return;
        }
        try {
            FirebaseFirestore firestore = FirebaseFirestore.getInstance();
            Query query;
            if (!AppConfig.articleIdRange.isEmpty()) {
                // articleIdRange has the form start@end. Each draw is nextInt(end - start) +
                // start, so ids run from start to end - 1, and duplicates collapse in the set,
                // giving at most articleSampleSize ids. Example: 100@200 with a sample size of 10
                // gives up to 10 distinct ids between 100 and 199. An end equal to or below start
                // makes nextInt throw, and the catch logs it.
                String[] parts = AppConfig.articleIdRange.split("@");
                int maxNumber = AppConfig.articleSampleSize;
                int start = Integer.parseInt(parts[0]);
                int end = Integer.parseInt(parts[1]);

                Random random = new Random();
                HashSet uniqueSet = new HashSet<>(maxNumber);

                for (int i = 0; i < maxNumber; i++) {
                    uniqueSet.add(random.nextInt(end - start) + start);
                }

                ArrayList uniqueList = new ArrayList<>(uniqueSet);
                Collections.shuffle(uniqueList);

                Query visibleQuery = firestore.collection(AppConfig.articlesCollection)
                        .whereIn("category", Arrays.asList(new String[]{"Psychology"})).whereEqualTo("isShow", Boolean.TRUE);
                FieldPath idPath = FieldPath.of("id");
                // Only articles whose id field is among the drawn ids match, so the returned set
                // changes from one launch to the next.
                query = visibleQuery.where(Filter.inArray(idPath, uniqueList))
                        .limit(AppConfig.articleQueryLimit);
            } else {
                // Without an id range, the query orders by id and takes the first
                // articleQueryLimit visible articles, so the same set comes back each time.
                query = firestore.collection(AppConfig.articlesCollection).whereIn("category", Arrays.asList(new String[]{"Psychology"})).whereEqualTo("isShow", Boolean.TRUE).orderBy("id").limit(AppConfig.articleQueryLimit);
            }
            // Firestore's overload of addSnapshotListener that takes an Activity detaches the
            // listener when this activity stops.
            QueryCompleteListener listener = new QueryCompleteListener(this);
            // One-time read of the query, delivered to the listener
            query.addSnapshotListener(this, listener);
        } catch (Exception exception) {
            AppUtils.dismissSafely(loadingDialog);
            AppUtils.logException(exception);
        }
        // Placed after the try, so the fetch event is logged even when building the query failed,
        // but not on the early return that reuses held articles.
        AppUtils.logActivityEvent(this.analytics, screenName, "ARTICLE", "FETCH_ONLINE");
    }

    /**
     * Prefers the story saved in preferences. If STORY_DESCRIPTION is non-empty, all four STORY_
     * keys fill currentStory and the card is shown at once; STORY_ID must parse as an int, or the
     * catch skips the card. With no saved story and a ready database, one random row is requested,
     * and MainResultCallback mode 3 receives it.
     */
    public final void restoreStoryState() {
        try {
            String storyText = prefs.preferences.getString("STORY_DESCRIPTION", "");
            if (storyText != null && storyText.length() > 0) {
                String storyId = prefs.preferences.getString("STORY_ID", "");
                String description = prefs.preferences.getString("STORY_DESCRIPTION", "");
                String readFlag = prefs.preferences.getString("STORY_READ", "");
                String favouriteFlag = prefs.preferences.getString("STORY_FAVOURITE", "");
                currentStory.setId(Integer.parseInt(storyId));
                currentStory.setDescription(description);
                currentStory.setRead(readFlag);
                currentStory.setFavourite(favouriteFlag);
                showStoryCard();
            } else if (isDbReady) {
                MainResultCallback callback = new MainResultCallback(this, 3);
                ((MultiCallback) this.dbSession.target).enqueue(new RandomRowsRequest(1, callback, 22));
            }
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
    }

    /**
     * Picks one background id at random from the comma-separated KEY_TODAY_QUOTE_BG_ID list and
     * turns it into a storage URL under todayquotebg/. It returns an empty string when the list is
     * missing, when the chosen entry is blank or when quoteBgView has not been looked up yet.
     */
    public final String randomQuoteBackgroundUrl() {
        String url = "";
        try {
            String bgIdsCsv = prefs.preferences.getString("KEY_TODAY_QUOTE_BG_ID", "");

            if (bgIdsCsv == null || bgIdsCsv.isEmpty()) {
                return url;
            }

            // Splitting with limit -1 keeps empty entries, so a list such as "3,,9" can yield a
            // blank pick. Arrays.asList is backed by the array, and the shuffle reorders it in
            // place.
            List<String> bgIds = Arrays.asList(bgIdsCsv.split(",", -1));
            Collections.shuffle(bgIds);

            String bgId = bgIds.isEmpty() ? "" : bgIds.get(0).trim();

            if (!bgId.isEmpty() && quoteBgView != null) {
                String path = "todayquotebg/" + bgId + ".jpg";
                url = AppUtils.buildUrl(path);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }

        return url;
    }

    /**
     * Opens the content of a notification tap. The image and text cases only prepare detailIntent,
     * pendingContentType and pendingSource. The article case queries Firestore by id and leaves
     * detailIntent null for ArticleByIdListener. Every handled case then posts MainDelayedTask
     * mode 3 after 2.5 s. When nothing new is pending and the device is online, mode 6 is posted
     * after 2 s instead.
     */
    public final void handleNotificationIntent() {
        String imagePath;
        String serveUrl = "";
        try {
            hasPendingIntent = hasNewNotification();
            if (hasPendingIntent && canHandleIntent) {
                // The latch is closed before any work, so a second call, for example from
                // onNewIntent, does not start another open while this one is running.
                canHandleIntent = false;
                pendingSource = "";
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                if (getIntent().hasExtra("IMAGE_PATH")) {
                    String imageId = getIntent().getStringExtra("IMAGE_ID");
                    String imageAuthor = getIntent().getStringExtra("IMAGE_AUTHOR");
                    String imageAuthorUrl = getIntent().getStringExtra("IMAGE_AUTHOR_URL");
                    imagePath = getIntent().getStringExtra("IMAGE_PATH");
                    if (getIntent().hasExtra("SERVE_URL")) {
                        serveUrl = getIntent().getStringExtra("SERVE_URL");
                    }

                    // IMAGE_ID must be a numeric string. A missing or malformed value throws, and
                    // the catch dismisses the dialog and reopens the latch.
                    int id = Integer.parseInt(imageId);
                    // The image opened last is not opened again: the dialog is dismissed and the
                    // latch reopened at once. Example: two intents that both carry IMAGE_ID 57
                    // open that picture only once.
                    if (lastImageId == id) {
                        AppUtils.dismissSafely(loadingDialog);
                        canHandleIntent = true;
                        return;
                    }

                    // The detail screen gets a one-element list, so STORY_POS 0 points at this
                    // image. Its favourite flag starts as "0".
                    detailImageList = new ArrayList();

                    Quote quote = new Quote();
                    quote.setId(id);
                    quote.setP(imagePath);
                    quote.setA(imageAuthor);
                    quote.setAu(imageAuthorUrl);
                    quote.setFavourite("0");

                    detailImageList.add(quote);

                    detailIntent = new Intent(this, DetailQuoteImageActivity.class);
                    detailIntent.putExtra("STORY_POS", 0);
                    detailIntent.putExtra("IS_FROM_NOTIFICATION", true);
                    detailIntent.putExtra("SERVE_URL", serveUrl);

                    lastImageId = Integer.parseInt(imageId);
                    pendingContentType = "IMAGE";
                    pendingSource = "IMAGE";

                    // PENDING_INFO, when present and non-empty, replaces the plain IMAGE tag in
                    // pendingSource; the text branch below applies the same rule to TEXT.
                    if (getIntent().hasExtra("PENDING_INFO")) {
                        imagePath = getIntent().getStringExtra("PENDING_INFO");
                        if (imagePath != null
                                && !imagePath.isEmpty()) {
                            pendingSource = imagePath;
                        }
                    }
                } else if (getIntent().hasExtra("STORY_DESCRIPTION")) {
                    int pos = getIntent().getIntExtra("STORY_POS", 0);
                    String storyId = getIntent().getStringExtra("STORY_ID");
                    String desc = getIntent().getStringExtra("STORY_DESCRIPTION");
                    String isRead = getIntent().getStringExtra("STORY_READ");
                    String isFav = getIntent().getStringExtra("STORY_FAVOURITE");

                    detailIntent = new Intent(this, DetailActivity.class);
                    detailIntent.putExtra("STORY_POS", pos);
                    detailIntent.putExtra("STORY_DESCRIPTION", desc);
                    detailIntent.putExtra("STORY_ID", storyId);
                    detailIntent.putExtra("STORY_READ", isRead);
                    detailIntent.putExtra("STORY_FAVOURITE", isFav);
                    detailIntent.putExtra("FROM", screenName);
                    detailIntent.putExtra("IS_FROM_NOTIFICATION", true);

                    pendingSource = "TEXT";
                    pendingContentType = "TEXT";

                    if (getIntent().hasExtra("PENDING_INFO")) {
                        imagePath = getIntent().getStringExtra("PENDING_INFO");
                        if (imagePath != null
                                && !imagePath.isEmpty()) {
                            pendingSource = imagePath;
                        }
                    }
                } else if (getIntent().hasExtra("ARTICLE_ID")) {
                    // ARTICLE_ID arrives as a string and must parse as an int, because the
                    // Firestore id field is matched as a number.
                    String id = getIntent().getStringExtra("ARTICLE_ID");
                    if (id != null) {
                        pendingSource = "ARTICLE";
                        pendingContentType = "ARTICLE";
                        int articleId = Integer.parseInt(id);
                        detailIntent = null;

                        FirebaseFirestore.getInstance().collection(AppConfig.articlesCollection)
                                .whereEqualTo("id", articleId).get()
                                .addOnCompleteListener(new ArticleByIdListener(1, this));
                    } else {
                        // A missing id only shows an error and reopens the latch; the delayed task
                        // below is still posted.
                        AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, adContainer, getResources().getString(R.string.something_wrong));
                        canHandleIntent = true;
                    }
                }

                new Handler().postDelayed(new MainDelayedTask(this, 3), 2500L);
                return;
            }
            // Reached when there is no new notification, or when an earlier one is still being
            // handled and the latch is closed.
            if (isOnline) {
                new Handler().postDelayed(new MainDelayedTask(this, 6), 2000L);
            }
        } catch (Exception exception) {
            AppUtils.logException(exception);
            AppUtils.dismissSafely(loadingDialog);
            canHandleIntent = true;
        }
    }

    /**
     * Requests one native ad for the dashboard, but only when both AdManager switches allow it.
     * Video in the ad starts muted. NativeAdLoadListener receives the ad, and ErrorLogger mode 1
     * receives a load failure.
     */
    public final void loadNativeAd() {
        if (AdManager.adsEnabled && AdManager.nativeDashboardEnabled) {
            try {
                AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.qtu_native));
                builder.forNativeAd(new NativeAdLoadListener(this));
                VideoOptions option = new VideoOptions.Builder().setStartMuted(true).build();
                builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(option).build());
                builder.withAdListener(new ErrorLogger(1));
                // The loader may load on a background thread; the ad, or the failure, comes back
                // to the listeners set above.
                builder.build().loadAd(new AdRequest.Builder().build());
            } catch (Exception exception) {
                AppUtils.logException(exception);
            }
        }
    }

    /**
     * Queues a download of the more-apps JSON on the database session's queue, and
     * MainResultCallback mode 5 receives the text. dbSession must exist, so this works only
     * between onCreate and onDestroy, which nulls it.
     */
    public final void fetchAppsList() {
        try {
            // A backup host, picked at random, serves the same apps JSON as the storage bucket.
            String backupUrl = AppUtils.pickOtherUrl(AppConfig.baseUrl) + "data/store_apps.json";
            MainResultCallback callback = new MainResultCallback(this, 5);
            ((MultiCallback) dbSession.target).enqueue(new TextDownloadRequest(19, backupUrl, callback, false));
        } catch (Exception exception) {
            AppUtils.dismissSafely(loadingDialog);
            AppUtils.logException(exception);
        }
    }

    /**
     * Rebuilds moreAppsList from a JSON array of app entries. Each entry needs NAME, DESCRIPTION,
     * PACKAGE_NAME, ICON_NAME, RATING and an int CONTENT_RATING; a missing key stops the parse,
     * leaving the list as built so far. This app's own package and entries rated above
     * maxContentRating are left out of the list, but their icons are still preloaded.
     */
    public final void parseAppListJson(String json) {
        ArrayList iconUrlList;
        try {
            moreAppsList = new ArrayList<>();
            iconUrlList = new ArrayList<>();
            JSONArray appsArray = new JSONArray(json);
            int totalApps = appsArray.length();
            for (int i = 0; i < totalApps; i++) {
                JSONObject appObject = appsArray.getJSONObject(i);
                String appName = appObject.getString("NAME");
                String description = appObject.getString("DESCRIPTION");
                String packageName = appObject.getString("PACKAGE_NAME");
                String iconName = appObject.getString("ICON_NAME");
                String appRating = appObject.getString("RATING");
                int contentRating = appObject.getInt("CONTENT_RATING");

                AppPromo item = new AppPromo();
                item.setName(appName);
                item.setDescription(description);
                item.setPackageName(packageName);
                item.setIconUrl(iconName);
                item.setRating(appRating);

                boolean isCurrentApp = false;
                try {
                    isCurrentApp = packageName.equals("com.galnonia.psychologicalfactsmulti");
                } catch (Exception e) {
                }
                // Example: with maxContentRating 3, an entry rated 3 is kept and an entry rated 4
                // is dropped.
                if (!isCurrentApp && contentRating <= AppConfig.maxContentRating) {
                    moreAppsList.add(item);
                }
                if (!iconName.isEmpty()) {
                    iconUrlList.add(iconName);
                }
            }
            if (moreAppsList != null && moreAppsList.size() > 0) {
                // Shuffled so the list order differs on each parse.
                Collections.shuffle(moreAppsList);
            }
            // Icons are preloaded only while the activity is alive, since the Glide.with(this)
            // calls below are tied to this activity.
            if (!AppUtils.isActivityAlive(getApplication().getApplicationContext())) {
                return;
            }
            int size = iconUrlList.size();
            for (int i = 0; i < size; i++) {
                String iconName = (String) iconUrlList.get(i);
                try {
                    // Preloads the app icon into the image cache
                    StorageReference iconReference = FirebaseStorage.getInstance().getReference().child(iconName);
                    Glide.with(this).load(iconReference).diskCacheStrategy(DiskCacheStrategy.ALL).preload();
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
            }
        } catch (JSONException exception) {
            AppUtils.logException(exception);
            AppUtils.dismissSafely(loadingDialog);
        }
    }

    /**
     * Starts the consent flow with default request parameters. Two checks happen: the asynchronous
     * update, whose listeners act later, and an immediate canRequestAds. The immediate check
     * reflects consent already stored on the device, so a returning user can get ads without
     * waiting for the update.
     */
    public final void initMobileAds() {
        try {
            ConsentRequestParameters requestParameters = new ConsentRequestParameters.Builder().build();

            consentInformation = UserMessagingPlatform.getConsentInformation(this);
            // The success listener shows the consent form when one is required and records
            // when ads may be requested.
            NativeAdLoadListener successListener = new NativeAdLoadListener(this);
            ConsentUpdateFailureListener failureListener = new ConsentUpdateFailureListener(17);

            // The update's answer comes to the listeners later, on the main thread.
            consentInformation.requestConsentInfoUpdate(this, requestParameters, successListener, failureListener);
            // Ads are enabled and the banner is shown only when ads may be requested at this
            // point.
            if (consentInformation.canRequestAds()) {
                AdManager.canRequestAds = true;
                AdManager.initialize(getApplicationContext());
                showBannerAd();
            }
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
    }

    /**
     * Shows either a network banner or a house leaderboard in banner_ad_container, which is looked
     * up only on first use. With isAdEnabled, a new AdView is made and MainDelayedTask mode 9 is
     * posted to the container's queue, so it runs later on the main thread. Otherwise the
     * leaderboard is placed at once. When AdManager allows ads, a native ad and an interstitial
     * are requested as well.
     */
    public final void showBannerAd() {
        try {
            if (adContainer == null) {
                adContainer = findViewById(R.id.banner_ad_container);
            }
            if (isAdEnabled) {
                adView = new AdView(this);
                adContainer.post(new MainDelayedTask(this, 9));
            } else {
                loadBannerIntoLayout(adContainer);
            }
            if (AdManager.adsEnabled) {
                loadNativeAd();
                AdManager.loadInterstitial(this);
            }
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
    }

    /**
     * Fills the article list from articleList. The list is shuffled in place, so the static list
     * itself changes order. Taps go to MultiCallback mode 13, and MainDelayedTask mode 0 runs one
     * second later. An empty or missing list, or any error, hides the whole article section.
     */
    public final void populateArticleList() {
        try {
            if (articleList != null
                    && articleList.size() > 0) {

                Collections.shuffle(articleList);

                RecyclerView articlesRv = findViewById(R.id.articles);
                articlesRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                articleAdapter = new ArticleAdapter(this, articleList, false);
                articlesRv.setAdapter(articleAdapter);
                articleAdapter.clickListener = new MultiCallback(
                        13,
                        this
                );
                new Handler().postDelayed(new MainDelayedTask(this, 0), 1000L);
            } else {
                articleSection.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            articleSection.setVisibility(View.GONE);
            AppUtils.logException(e);
        }

    }

    /**
     * Places AdManager's house leaderboard into the given frame when a leaderboard list exists.
     * Old children are removed first, so repeated calls do not stack banners. The new
     * ConstraintLayout params use full width and leaderboardHeightPx as height and pin the frame
     * to the parent's bottom; they replace the frame's earlier params, so other constraints from
     * the layout no longer apply.
     */
    public final void loadBannerIntoLayout(FrameLayout frameLayout) {
        try {
            if (frameLayout != null
                    && AdManager.leaderboardList != null) {

                frameLayout.removeAllViews();

                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT, AdManager.leaderboardHeightPx
                );
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                frameLayout.setLayoutParams(params);

                AdManager.showLeaderboardBanner(
                        this,
                        frameLayout,
                        analytics
                );
            }
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
    }

    /**
     * Builds the carousel adapter over carouselItems. The adapter's fields are set before
     * setAdapter, and pagerAdapter is stored before createPageIndicators, which reads its image
     * list to make one dot per item. CarouselPageCallback mode 2 follows page changes. Turning off
     * clipping lets pages draw outside the pager's padding.
     */
    public final void setupViewPager() {
        try {
            // The carousel posts on the screen's own handler: a new one here would keep onPause
            // from removing the rate-card check that onResume posted on the old one.
            indicatorLayout = findViewById(R.id.toolbar_space);
            carouselPager.setClipToPadding(false);
            carouselPager.setClipChildren(false);
            ImagePagerAdapter adapter = new ImagePagerAdapter();
            // The auto-advance runnable holds this same adapter, so it works on the adapter
            // attached to the pager.
            adapter.autoAdvance = new CarouselAdvanceRunnable(19, adapter);
            adapter.context = this;
            adapter.imageList = carouselItems;
            adapter.viewPager = carouselPager;
            adapter.clickListener = this;
            pagerAdapter = adapter;

            carouselPager.setAdapter(adapter);
            createPageIndicators();
            CarouselPageCallback pageChangeCallback = new CarouselPageCallback(this, 2);
            carouselPager.registerOnPageChangeCallback(pageChangeCallback);
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
    }

    /**
     * Shows gridCategories in the grid with this activity as click target, so taps reach
     * onItemClick. The suffix ends up as the cat_head string; the empty value assigned first is
     * overwritten.
     */
    public final void showCategoryGrid() {
        try {
            RecyclerView recyclerView = findViewById(R.id.rv_grid);
            // Two columns for the category grid.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            ContentAdapter adapter = new ContentAdapter(1);
            adapter.suffix = "";
            adapter.items = gridCategories;
            adapter.context = this;
            adapter.suffix = getResources().getString(R.string.cat_head);
            adapter.listener = this;
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Takes a View so it can serve as a click handler; a null view only skips the animation. Each
     * call also counts as one action in AdManager.
     */
    public void dashboardShowAllArticlesTap(View view) {
        if (view != null) {
            AppUtils.playEntranceAnimation(this, view);
        }
        AppUtils.vibrateShort(this);

        Intent articlesListActivity = new Intent(this, ArticlesListActivity.class);
        startActivity(articlesListActivity);

        AppUtils.logActivityEvent(this.analytics, screenName, "DASHBOARD", "VIEW_ALL_ARTICLES");
        AdManager.incrementActionCount();
    }

    /**
     * Follows the same pattern for categories and opens CategoryListActivity with
     * MAIN_CATEGORY_NAME set to TOPIC. The log and the action count run even when starting the
     * activity failed.
     */
    public void dashboardShowAllCategoryTap(View view) {
        if (view != null) {
            AppUtils.playEntranceAnimation(this, view);
        }
        try {
            AppUtils.vibrateMedium(this);
            Intent categoryActivity = new Intent(this, CategoryListActivity.class);
            categoryActivity.putExtra("MAIN_CATEGORY_NAME", "TOPIC");
            startActivity(categoryActivity);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        AppUtils.logActivityEvent(this.analytics, screenName, "CATEGORY_NAME", "VIEW_ALL_QUOTE_TYPES");
        AdManager.incrementActionCount();
    }

    /**
     * Shows a random promo banner in the more-apps section when promos are on. An entry needs both
     * a package key and a bannerUrl key. The title shown is moreAppsTitle, and the last segment of
     * the package name goes to the click listener and the image target.
     */
    public final void showPromoBanner() {
        try {
            if (isPromoEnabled) {
                JSONArray promoBanners = AdManager.promoBannerList;
                if (promoBanners != null && moreAppsSection != null
                        && promoBanners.length() > 0) {

                    JSONObject selectedBanner = promoBanners.getJSONObject(
                            new Random().nextInt(promoBanners.length())
                    );

                    if (selectedBanner != null
                            && selectedBanner.has("package")
                            && selectedBanner.has("bannerUrl")
                            && AppUtils.isActivityAlive(this)) {
                        String bannerUrl = selectedBanner.getString("bannerUrl");
                        String packageName = selectedBanner.getString("package");
                        String bannerImageUrl = AppUtils.buildUrl(bannerUrl);
                        // Example: a package of x.y.puzzle yields puzzle; a name without dots
                        // yields the whole name.
                        String[] nameParts = packageName.split("\\.");
                        String titleName = nameParts[nameParts.length - 1];

                        TextView titleTextView = findViewById(R.id.banner_title);
                        AppCompatImageView bannerImageView = findViewById(R.id.recommed_icon);
                        titleTextView.setText(moreAppsTitle);
                        bannerImageView.setOnClickListener(new LeaderboardClickListener(this, this, packageName, titleName));
                        try {
                            Glide.with(this).asBitmap().load(bannerImageUrl).into(new ImageBannerTarget(
                                    this,
                                    bannerImageView,
                                    titleName,
                                    2
                            ));
                        } catch (Exception exception) {
                            AppUtils.logException(exception);
                        }
                    }
                }
            }
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
    }

    /**
     * Shows the card that asks the user to allow notifications; its button goes to
     * ButtonClickListener mode 7. The card is kept in notificationCard so that
     * updateNotificationState can hide it later.
     */
    public final void showNotificationCard() {
        try {
            notificationCard = findViewById(R.id.notification_not_ll);
            MaterialButton turnOnButton = findViewById(R.id.rate_btn);
            turnOnButton.setOnClickListener(new ButtonClickListener(this, 7));
            notificationCard.setVisibility(View.VISIBLE);
            AppUtils.logActivityEvent(analytics, this.screenName, "NOT_SQUARE_LAYOUT", "SHOW_LAYOUT");
        } catch (Exception exception) {
            AppUtils.dismissSafely(loadingDialog);
            AppUtils.logException(exception);
        }
    }

    /**
     * Handles a tap on a Category from the dashboard adapters, and the favourites menu entries.
     * The loading dialog is shown only for as long as startActivity takes, and is dismissed at the
     * end or in the catch. loadingDialog must already exist, which onCreate ensures.
     */
    @Override
    public final void onItemClick(int position, View view, Object object) {
        try {
            // source is the analytics label. It is replaced in each branch and cleared for a null
            // category, so nothing is logged in that case.
            String source = "Random";
            AppUtils.vibrateMedium(this);
            loadingDialog.show();
            AdManager.incrementActionCount();
            Category category = (Category) object;
            if (category != null) {
                // Ids 1111 to 6666 are fixed menu entries; 1111 to 4444 are the ones created in
                // setupHeaderIcons. Any other id is treated as a real category and passed on as
                // MAIN_CATEGORY_ID.
                if (category.getTypeId() == 1111) {
                    Intent intent = new Intent(this, CategoryListActivity.class);
                    intent.putExtra("MAIN_CATEGORY_NAME", "");
                    this.startActivity(intent);
                    source = "CATEGORIES";
                } else if (category.getTypeId() == 2222) {
                    Intent intent2 = new Intent(this, PictureQuotesListActivity.class);
                    intent2.putExtra("MAIN_CATEGORY_NAME", "Popular");
                    intent2.putExtra("SELECTED_TAG", "");
                    this.startActivity(intent2);
                    source = "PIC_QUOTES";
                } else if (category.getTypeId() == 3333) {
                    Intent intent = new Intent(this, PictureQuotesListActivity.class);
                    intent.putExtra("MAIN_CATEGORY_NAME", "Random");
                    this.startActivity(intent);
                    source = "Random";
                } else if (category.getTypeId() == 4444) {
                    Intent intent = new Intent(this, ArticlesListActivity.class);
                    this.startActivity(intent);
                    source = "ARTICLES";
                } else if (category.getTypeId() == 5555) {
                    Intent intent = new Intent(this, TextQuotesListActivity.class);
                    intent.putExtra("MAIN_CATEGORY_NAME", "Favourites");
                    intent.putExtra("MAIN_CATEGORY_ID", "");
                    this.startActivity(intent);
                    source = "Favourites";
                } else if (category.getTypeId() == 6666) {
                    Intent intent2 = new Intent(this, PictureQuotesListActivity.class);
                    intent2.putExtra("MAIN_CATEGORY_NAME", "Favourites");
                    intent2.putExtra("SELECTED_TAG", "");
                    intent2.putExtra("TYPE", "Favourites");
                    this.startActivity(intent2);
                    source = "Favourite Picture";
                } else {
                    // Example: a category with type id 27 named Memory opens
                    // TextQuotesListActivity with MAIN_CATEGORY_NAME Memory and MAIN_CATEGORY_ID
                    // "27".
                    Intent intent = new Intent(this, TextQuotesListActivity.class);
                    intent.putExtra("MAIN_CATEGORY_NAME", category.categoryName);
                    intent.putExtra("MAIN_CATEGORY_ID", String.valueOf(category.getTypeId()));
                    this.startActivity(intent);
                    source = category.categoryName;
                }
            } else {
                AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, adContainer, getResources().getString(R.string.something_wrong));
                source = "";
            }
            if (source != null && !source.isEmpty()) {
                AppUtils.logActivityEvent(analytics, this.screenName,
                        "HEADER_ICONS", source);
            }
            AppUtils.dismissSafely(loadingDialog);
        } catch (Exception exception) {
            AppUtils.dismissSafely(loadingDialog);
            AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, adContainer, getResources().getString(R.string.something_wrong));
            AppUtils.logException(exception);
        }
    }

    /**
     * Brings the story card, the notification card and the toolbar icon in line with the
     * notification permission. There are three outcomes: permission plus a ready database shows
     * the story card; no permission shows the notification card; permission without the database
     * changes only the icon. The icon shows on only when the permission is held and the user's
     * notification setting is on.
     */
    public final void updateNotificationState(boolean isGranted) {
        try {
            boolean hasPermission;
            // A grant passed in by the caller skips the system check. Otherwise POST_NOTIFICATIONS
            // is checked.
            if (!isGranted && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
            } else {
                hasPermission = true;
            }
            // With permission and a ready database, the story card is shown and the notification
            // card hidden. Without permission, the notification card is shown instead.
            if (hasPermission && isDbReady) {
                setupStoryCard();
                if (notificationCard != null) {
                    notificationCard.setVisibility(View.GONE);
                }
            } else if (!hasPermission) {
                showNotificationCard();
            }
            if (notificationIcon != null) {
                notificationIcon.setImageResource(hasPermission && isNotificationOn ? R.drawable.ic_notification_on : R.drawable.ic_notification_off);
            }
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
    }

    /**
     * The card views are looked up before restoreStoryState, because showStoryCard writes into
     * storyTextView and quoteBgView, and randomQuoteBackgroundUrl returns nothing while
     * quoteBgView is null. Taps on the card go to ButtonClickListener mode 0.
     */
    public final void setupStoryCard() {
        try {
            storyCard = findViewById(R.id.today_story_card);
            storyTextView = findViewById(R.id.today_story_text);
            quoteBgView = findViewById(R.id.today_story_image);
            restoreStoryState();
            storyCard.setOnClickListener(new ButtonClickListener(this, 0));
        } catch (Exception exception) {
            AppUtils.dismissSafely(loadingDialog);
            AppUtils.logException(exception);
        }
    }

    /**
     * Does nothing without a description. Otherwise it fills the text, loads a random background
     * with story_ph as both placeholder and error image, and makes the card visible.
     */
    public final void showStoryCard() {
        try {
            if (currentStory != null && currentStory.getDescription() != null && !currentStory.getDescription().isEmpty()) {
                // Example: a 200-character description shows its first 160 characters followed by
                // "...", while one of 160 or fewer is shown whole. The cut is made before the HTML
                // is parsed.
                String description = currentStory.getDescription();
                // Only a short preview of the story is shown on the card
                String preview = description.length() > 160 ? description.substring(0, 160) + "..." : description;
                storyTextView.setText(Html.fromHtml(preview));
                String backgroundUrl = randomQuoteBackgroundUrl();
                Glide.with(this).load(backgroundUrl)
                        .placeholder(R.drawable.story_ph).error(R.drawable.story_ph).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).transition(DrawableTransitionOptions.withCrossFade()).into(quoteBgView);
                storyCard.setVisibility(View.VISIBLE);
            }
        } catch (Exception exception) {
            AppUtils.dismissSafely(loadingDialog);
            AppUtils.logException(exception);
        }
    }

    /**
     * Adds four fixed entries to headerIcons and shows them in a four-column grid, which makes one
     * row. Their type ids, 1111 to 4444, are among those onItemClick recognises. headerIcons must
     * already exist, and onCreate creates it before this call; each call appends four more
     * entries.
     */
    public final void setupHeaderIcons() {
        int[] typeIds = null;
        try {
            String[] names = null;
            String[] types = null;
            Resources resources = this.getResources();
            types = new String[]{"category", "pictures", "random", "articles"};
            names = new String[]{
                    resources.getString(R.string.psy_catgory),
                    resources.getString(R.string.join_discuss),
                    resources.getString(R.string.personalized),
                    resources.getString(R.string.articles)
            };
            typeIds = new int[]{1111, 2222, 3333, 4444};

            for (int index = 0; index < 4; index++) {
                Category catItem = new Category();
                catItem.setType(types[index]);
                catItem.setCategoryName(names[index]);
                catItem.setTypeId(typeIds[index]);
                this.headerIcons.add(catItem);
            }

            RecyclerView headerIconsRv = findViewById(R.id.rv_categories);
            headerIconsRv.setLayoutManager(new GridLayoutManager(this, 4));
            MixedAdapter adapter = new MixedAdapter(1);
            adapter.items = this.headerIcons;
            adapter.activity = this;
            adapter.context = this;
            headerIconsRv.setAdapter(adapter);
            // Keeps the grid out of nested scrolling, so it does not scroll separately inside the
            // dashboard's scrolling parent.
            headerIconsRv.setNestedScrollingEnabled(false);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Adds one dot per carousel item to indicatorLayout, all using the same drawable. It needs
     * pagerAdapter and indicatorLayout to be set, as setupViewPager does, and adds to the layout
     * without clearing it first. Margins are 8 raw pixels on each side and are not scaled by
     * density.
     */
    public final void createPageIndicators() {
        final int dotCount = pagerAdapter.imageList.size();
        final ImageView[] dots = new ImageView[dotCount];
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(8, 0, 8, 0);
        layoutParams.gravity = Gravity.CENTER;

        for (int index = 0; index < dotCount; index++) {
            dots[index] = new ImageView(getApplicationContext());
            dots[index].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.shape_start_selected_dot));
            dots[index].setLayoutParams(layoutParams);
            indicatorLayout.addView(dots[index]);
        }
    }

    /**
     * Builds a non-cancelable update dialog, so only its three buttons close it: later
     * (ButtonClickListener mode 15), update now (mode 16) and close (mode 17). After the dialog
     * shows, the later button pulses in two-second cycles.
     */
    public final void showUpdateDialog() {
        try {
            updateDialog = new Dialog(this, R.style.Theme_ThemeChooserDialog);
            updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            updateDialog.setCancelable(false);
            updateDialog.setContentView(R.layout.app_update_dlg_ad);
            Window window = this.updateDialog.getWindow();
            window.getAttributes().windowAnimations = R.style.dlg_animation;
            updateDialog.getWindow().setBackgroundDrawableResource(R.color.center_bg);
            AppCompatImageView closeBtn = updateDialog.findViewById(R.id.close_icon);
            MaterialButton laterBtn = updateDialog.findViewById(R.id.update_later);
            MaterialButton updateNowBtn = updateDialog.findViewById(R.id.update_now);
            laterBtn.setOnClickListener(new ButtonClickListener(this, 15));
            updateNowBtn.setOnClickListener(new ButtonClickListener(this, 16));
            closeBtn.setOnClickListener(new ButtonClickListener(this, 17));
            updateDialog.show();
            YoYo.with(Techniques.Pulse)
                    .duration(2000L)
                    .repeat(5)
                    .playOn(laterBtn);
            AppUtils.logActivityEvent(this.analytics, this.screenName, "UPDATE_APP", "SHOW_DIALOG");
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
    }

    /**
     * Builds the exit dialog, with an optional promo banner from AdManager.exitDialogApp, which
     * must carry bannerUrl and package. The banner and its title appear only with a banner URL. A
     * tap on the banner uses DialogClickListener mode 3, exit uses mode 4 and stay uses mode 5. If
     * anything fails, the activity finishes, so a back press still leaves the app.
     */
    public final void showExitDialog() {
        try {
            String bannerUrl = "";
            if (!AdManager.exitDialogApp.isEmpty()) {
                JSONObject promoData = new JSONObject(AdManager.exitDialogApp);
                bannerUrl = promoData.getString("bannerUrl");
                exitBannerPackage = promoData.getString("package");
                String[] parts = exitBannerPackage.split("\\.");
                // The last dot segment of the package becomes part of the analytics label, for
                // example SHOW_puzzle for x.y.puzzle.
                exitBannerAppName = parts[parts.length - 1];
            }
            Dialog dialog = new Dialog(this, R.style.Theme_ThemeChooserDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.app_exit_dlg_ad);
            Window window = dialog.getWindow();
            window.getAttributes().windowAnimations = R.style.dlg_animation;
            dialog.getWindow().setBackgroundDrawableResource(R.color.center_bg);
            dialog.getWindow().getAttributes().windowAnimations = R.style.dlg_animation;
            dialog.getWindow().setBackgroundDrawableResource(R.color.center_bg);

            /**
             * Adding promotions.
             */
            AppCompatImageView bannerPic = dialog.findViewById(R.id.banner);
            if (bannerUrl != null
                    && !bannerUrl.isEmpty()) {
                String bannerImage = AppUtils.buildUrl(bannerUrl);
                Glide.with(this)
                        .load(bannerImage)
                        .placeholder(R.drawable.image_banner_ph)
                        .into(bannerPic);
                bannerPic.setVisibility(View.VISIBLE);

                bannerPic.setOnClickListener(new DialogClickListener(this, dialog, 3));
                if (!exitBannerText.isEmpty()) {
                    TextView titlePicText = dialog.findViewById(R.id.title);
                    titlePicText.setText(exitBannerText);
                    titlePicText.setVisibility(View.VISIBLE);
                }
            }

            MaterialButton exitBtn = dialog.findViewById(R.id.exit_app);
            MaterialButton cancelBtn = dialog.findViewById(R.id.stay_btn);
            exitBtn.setOnClickListener(new DialogClickListener(this, dialog, 4));
            cancelBtn.setOnClickListener(new DialogClickListener(this, dialog, 5));
            dialog.show();
            AppUtils.logActivityEvent(this.analytics, this.screenName, "EXIT_BANNER_APP", "SHOW_" + exitBannerAppName);
        } catch (Exception e2) {
            AppUtils.logException(e2);
            finish();
        }
    }

    /**
     * Offers the system settings after a denied notification request. The positive button goes to
     * DialogActionListener mode 0 and the later button to mode 1. The dialog can also be dismissed
     * by tapping outside it.
     */
    public final void showSettingsDialog() {
        try {
            MaterialAlertDialogBuilder alertBuilder =
                    new MaterialAlertDialogBuilder(this);

            alertBuilder.setCancelable(true);
            alertBuilder.setTitle(getString(R.string.app_settings_txt, getResources().getString(R.string.app_name)));
            alertBuilder.setMessage(getString(R.string.app_settings_txt_desp));

            alertBuilder.setPositiveButton("APP SETTINGS",
                    new DialogActionListener(this, 0));

            alertBuilder.setNegativeButton(
                    getString(R.string.later),
                    new DialogActionListener(this, 1));

            alertBuilder.create().show();

            AppUtils.logActivityEvent(
                    analytics,
                    screenName,
                    "NOT_OPEN_SETTINGS_DIALOG",
                    "SHOW_DIALOG");
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
    }

    /**
     * Lists moreAppsList in a dialog. Row taps go to MainScreenListener mode 23 together with the
     * dialog, and the two buttons go to DialogClickListener modes 0 and 1. The buttons get their
     * listeners after show, which still takes effect on the visible dialog.
     */
    public final void showTrendingAppsDialog() {
        // The dialog is built fresh on each call and kept in trendingDialog.
        try {
            Dialog dialog = new Dialog(this, R.style.Theme_ThemeChooserDialog);
            View view = getLayoutInflater().inflate(R.layout.apps_dlg_ad, null);
            MaterialButton playStoreBtn = view.findViewById(R.id.playstore_btn);
            MaterialButton laterBtn = view.findViewById(R.id.cancel_btn);
            RecyclerView moreAppsRv = view.findViewById(R.id.rv_trending_apps);
            moreAppsRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            MixedAdapter adapter = new MixedAdapter(3);
            adapter.items = moreAppsList;
            adapter.context = this;
            moreAppsRv.setAdapter(adapter);
            adapter.activity = new MainScreenListener(this, 23, dialog);
            dialog.setContentView(view);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            // The dialog is full width and as tall as its content.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.show();
            trendingDialog = dialog;
            playStoreBtn.setOnClickListener(new DialogClickListener(this, dialog, 0));
            laterBtn.setOnClickListener(new DialogClickListener(this, dialog, 1));
            AppUtils.logActivityEvent(this.analytics, this.screenName, "TRENDING_APP", "VISIBLE");
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Sets up the dashboard in a fixed order. Preferences come first, because most later steps
     * read them. Then come ads and background work, then the view lookups and the lists the
     * adapters use, then the database queue and back handling, and last the no-database dialog and
     * any notification in the launch intent. Any exception shows an error snackbar and leaves the
     * screen as far as it got.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main_screen);
        try {
            loadingDialog = AppUtils.createNoTitleDialog(this);
            rootLayout = findViewById(R.id.root_ll);

            // Tells a launch through the splash screen apart from one that skipped it. The ad
            // initialisation just below runs only when the splash screen was skipped.
            boolean splashLoaded = getIntent().getBooleanExtra("KEY_SPLASH_SCREEN_LOADED", false);
            if (!splashLoaded) {
                Context appContext = getApplicationContext();
                try {
                    AppUtils.runInBackground(new AdInitTask(appContext, 1));
                } catch (Exception exception) {
                    AppUtils.logException(exception);
                }
            }

            // Static and read once per onCreate; it is not refreshed when connectivity changes
            // later.
            isOnline = AppUtils.isNetworkAvailable(this);

            prefs = FavouriteStore.getInstance(getApplicationContext());
            // The app icons of the more-apps lists are Firebase Storage files, which Glide loads
            // through FirebaseUI's loader.
            Glide.get(this).getRegistry().replace(StorageReference.class, InputStream.class, new FirebaseImageLoader.Factory());

            // isAdEnabled decides, in showBannerAd, whether the network banner or the house
            // leaderboard is used.
            isAdEnabled = prefs.preferences.getBoolean("KEY_AD_ENABLED", false);
            AdManager.canRequestAds = prefs.preferences.getBoolean("KEY_CAN_REQUEST_ADS", false);
            analytics = FirebaseAnalytics.getInstance(this);
            database = FirebaseDatabase.getInstance();
            launchCount = prefs.preferences.getInt("KEY_APP_LAUNCH_COUNT", 0);
            hasRated = prefs.preferences.getBoolean("KEY_APP_RATING", false);
            hasShared = prefs.preferences.getBoolean("KEY_SHARE_APP_WITH_FRIENDS", false);

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            isNotificationOn = sharedPreferences.getBoolean(getResources().getString(R.string.psy_not), true);
            // Example: with no rating given, launches 3, 6 and 9 prompt, while launches 4 and 5 do
            // not. The launchCount > 1 part excludes launch 0.
            shouldShowRatingPrompt = launchCount > 1 && (launchCount % 3 == 0) && !hasRated;
            // Sharing is suggested only once the user has rated, and only until the user has
            // shared.
            shouldPromptShare = hasRated && !hasShared;

            hasSeenNotificationInfo = prefs.preferences.getBoolean("KEY_NOTIFICATION_INFO_DIALOG_ALLOW_TAP", false);
            AdManager.downloadCount = prefs.preferences.getInt("KEY_DOWNLOAD_COUNT", 0);
            FavouriteStore.initDefaults();
            if (isOnline) {
                AppUtils.delayMs = 3000;
            }

            AppUtils.runInBackground(new MainActivityRunnable(this, 2));
            // The daily reminder alarms are checked, and made on a first run.
            AppUtils.runInBackground(new MainActivityRunnable(this, 0));

            // When the splash screen was skipped and consent is already stored, ads are
            // initialised here directly.
            if (!splashLoaded && AdManager.canRequestAds) {
                AdManager.initialize(getApplicationContext());
            }

            // Until ad requests are allowed, the consent flow is started. initMobileAds turns ads
            // on once consent allows it.
            // The flag read in onCreate decides, not a second read of the preference, which
            // AdInitTask may have written since.
            if (!AdManager.canRequestAds) {
                initMobileAds();
            }

            // These lists must exist before setupHeaderIcons and the database callbacks that fill
            // them; headerIcons in particular is used by the call below.
            moreAppsSectionItems = new ArrayList<>();
            quoteItems = new ArrayList<>();
            pictureItems = new ArrayList<>();
            gridCategories = new ArrayList<>();
            headerIcons = new ArrayList<>();
            textQuotes = new ArrayList<>();

            imageRowOneHeader = findViewById(R.id.quote_row);
            articleRow = findViewById(R.id.article_row);
            categoryRowLayout = findViewById(R.id.category_row);

            imageRowTwoHeader = findViewById(R.id.picture_row);
            articleSection = findViewById(R.id.article_section);
            moreAppsSection = findViewById(R.id.more_apps_section);
            imageRowOneSection = findViewById(R.id.favourite_section);
            imageRowTwoSection = findViewById(R.id.settings_section);
            notificationIcon = findViewById(R.id.profile_not_menu_item);
            carouselPager = findViewById(R.id.carousel);
            setupHeaderIcons();

            carouselItems = new ArrayList<>();
            // Read before the first database request and before handleNotificationIntent. It also
            // decides whether the no-network dialog appears.
            isDbReady = prefs.preferences.getBoolean("KEY_IS_DB_READY", false);

            // dbSession owns the request queue, and requests are enqueued through its target cast
            // to MultiCallback. This first request asks for gridCategoryCount random rows, which
            // MainResultCallback mode 2 receives.
            dbSession = new UiCallbackHandler(getApplicationContext());
            MainResultCallback categoriesCallback = new MainResultCallback(this, 2);
            ((MultiCallback) dbSession.target).enqueue(new RandomRowsRequest(gridCategoryCount, categoriesCallback, 21));

            MainBackPressedCallback backCallback = new MainBackPressedCallback(this);
            this.backPressedDispatcher.addCallback(backCallback);

            // NORMAL_LAUNCH marks a launch through the splash screen; any other launch is logged
            // as NOTIFICATION_LAUNCH.
            String source = "NORMAL_LAUNCH";
            if (!splashLoaded) {
                source = "NOTIFICATION_LAUNCH";
            }

            AppUtils.logActivityEvent(analytics, screenName, "APP_LAUNCH", source);

            // Without the database the dashboard can't fill its local parts; the dialog offers
            // to fetch it again.
            if (!isDbReady) {
                showNoNetworkDialog();
            }
            // A notification tapped while the app was closed opens what it shows.
            handleNotificationIntent();
        } catch (Exception exception) {
            AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, adContainer, getResources().getString(R.string.something_wrong));
            AppUtils.logException(exception);
            AppUtils.dismissSafely(loadingDialog);
        }
    }

    /**
     * The three added items use fixed ids that onOptionsItemSelected matches, and they come after
     * the inflated entries.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_screen, menu);
        // The favourites entries (the dashboard's 5555 and 6666) and the videos entry, 7777.
        menu.add(Menu.NONE, 5555, Menu.NONE, R.string.favourites);
        menu.add(Menu.NONE, 6666, Menu.NONE, R.string.favourite_pictures);
        menu.add(Menu.NONE, 7777, Menu.NONE, R.string.videos);
        return true;
    }

    /**
     * Releases the ads, the database queue, the dialogs, the article adapter and Glide's caches,
     * then trims the stored id lists and clears static data. flushQueue runs before dbSession is
     * nulled, so later calls that use dbSession end in their catch.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (dbSession != null) {
            dbSession.flushQueue();
            dbSession = null;
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }
        if (noNetworkDialog != null && noNetworkDialog.isShowing()) {
            noNetworkDialog.cancel();
        }
        if (trendingDialog != null && trendingDialog.isShowing()) {
            trendingDialog.cancel();
        }
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.cancel();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        if (articleAdapter != null) {
            articleAdapter.release();
        }
        try {
            // Clears the image memory caches, then the disk cache on a background thread
            Glide.get(this).clearMemory();
            CacheCleanupThread cleanupThread = new CacheCleanupThread();
            cleanupThread.glide = Glide.get(this);
            cleanupThread.start();
        } catch (Exception e) {
            AppUtils.logException(e);
        }

        try {
            if (AdManager.interstitialAd != null) {
                AdManager.interstitialAd = null;
            }
            if (AdManager.bannerAd != null) {
                AdManager.bannerAd.destroy();
                AdManager.bannerAd = null;
            }
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }

        // Each of the three id lists is cleared once it holds more than 150 entries, which keeps
        // the stored strings bounded. Example: 151 ids joined by @ reset the key to an empty
        // string, while 150 ids are kept.
        FavouriteStore store = prefs;
        String[] idKeys = {"KEY_TEXT_NOTIFICATION_RECEIVED_IDS", "KEY_PICTURE_NOTIFICATION_RECEIVED_IDS",
                "KEY_ARTICLE_NOTIFICATION_RECEIVED_IDS"};
        for (int i = 0; i < 3; i++) {
            String key = idKeys[i];
            if (Arrays.asList(((SharedPreferences) store.preferences).getString(key, "").split("@")).size() > 150) {
                store.putString(key, "");
            }
        }
        // Clearing the static data makes the next dashboard start fresh; for example, a null
        // articleList makes fetchArticlesFromFirestore query Firestore again.
        videosJson = null;
        quoteImagesSession = null;
        listedArticles = null;
        articleList = null;
        detailImageList = null;
        cachedBitmap = null;
        rateCard = null;
    }

    /**
     * Called when the activity is already running and a new intent arrives. setIntent must come
     * before handleNotificationIntent, which reads getIntent(); without it, the old launch extras
     * would be read again.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleNotificationIntent();
    }

    /**
     * Every selection counts as one action and triggers a vibration. Only the settings and videos
     * entries are logged here; the favourites entries are logged by onItemClick.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        try {
            AdManager.incrementActionCount();
            String name = "";
            int itemId = menuItem.getItemId();
            AppUtils.vibrateMedium(this);

            // The settings, videos and favourites entries start their screens. Every item
            // still falls through to the superclass handler.
            if (itemId == R.id.menu_settings) {
                startActivity(new Intent(this, SettingsActivity.class));
                name = "SETTINGS";
            } else if (itemId == 7777) {
                startActivity(new Intent(this, VideoListActivity.class));
                name = "VIDEOS";
            } else if (itemId == 5555 || itemId == 6666) {
                // onItemClick opens the favourites list and logs it.
                Category favourites = new Category();
                favourites.setTypeId(itemId);
                onItemClick(0, null, favourites);
            }
            if (!name.isEmpty()) {
                AppUtils.logActivityEvent(analytics, screenName,
                        "NAVIGATION_DRAWER", name);
            }
        } catch (Exception exception) {
            AppUtils.dismissSafely(loadingDialog);
            AppUtils.logException(exception);
        }
        // The superclass result is returned for every item, including those handled above.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
        if (rateCardTask != null) {
            // Pairs with the post in onResume. Without removing it, each pause and resume cycle
            // would stack another pending rate-card check.
            handler.removeCallbacks(rateCardTask);
        }
    }

    /**
     * Handles two request codes. For 222 only a grant matters: the state is refreshed and logged,
     * and a denial does nothing. For 111, a grant refreshes the state and a denial opens the
     * settings dialog, and SHOW_LAYOUT is logged in both cases. Other codes are ignored.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String screen = this.screenName;
        if (requestCode != 111) {
            if (requestCode == 222 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.canRequestPermission = true;
                updateNotificationState(true);
                AppUtils.logActivityEvent(this.analytics, screen, "DASHBOARD", "PERM_GRANTED");
            }
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.canRequestPermission = true;
            updateNotificationState(true);
            AppUtils.logActivityEvent(this.analytics, screen, "NOT_SQUARE_LAYOUT", "PERM_GRANTED");
        } else {
            showSettingsDialog();
        }
        AppUtils.logActivityEvent(this.analytics, screen, "NOT_SQUARE_LAYOUT", "SHOW_LAYOUT");
    }

    /**
     * Applies settings that other screens may have changed: the text size, the gradient orders and
     * the notification switch. It also resumes the banner ad and restarts the rate-card timer.
     */
    @Override
    public final void onResume() {
        super.onResume();
        boolean isSmallMode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(
                getResources().getString(R.string.text_size), false);
        // This is an assignment, not a comparison: it stores the small-text setting in AppConfig
        // and branches on it. textSize is only lowered to 14 here.
        if (AppConfig.isSmallTextSize = isSmallMode) {
            textSize = 14;
        }
        // Arrays.asList is backed by the array, so shuffling it reorders the static array itself.
        // The vivid and soft arrays are also copied back with toArray, while the dark and pastel
        // arrays rely on the in-place shuffle alone.
        List<String> vividList = Arrays.asList(AdManager.gradientPairsVivid);
        Collections.shuffle(vividList);
        AdManager.gradientPairsVivid = vividList.toArray(new String[vividList.size()]);

        List<String> softList = Arrays.asList(AdManager.gradientPairsSoft);
        Collections.shuffle(softList);
        AdManager.gradientPairsSoft = softList.toArray(new String[softList.size()]);

        Collections.shuffle(Arrays.asList(AdManager.gradientPairsDark));
        Collections.shuffle(Arrays.asList(AdManager.gradientPairsPastel));

        if (adView != null) {
            adView.resume();
        }
        if (rateCardTask != null) {
            // Posted on every resume and removed in onPause, so at most one rate-card check is
            // pending, 9 s after the screen comes back.
            handler.postDelayed(rateCardTask, rateCardDelay);
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String ntfPrefKey = getResources().getString(R.string.psy_not);
        boolean isNotifOn = sharedPref.getBoolean(ntfPrefKey, true);

        // Reloads when asked to, or when the stored switch now differs from the cached
        // isNotificationOn; the two comparisons together amount to isNotifOn != isNotificationOn.
        boolean needsUpdate = needsReload ||
                (isNotifOn && !isNotificationOn) ||
                (!isNotifOn && isNotificationOn);

        if (needsUpdate) {
            // The cached flag is updated before the call, because updateNotificationState reads
            // isNotificationOn to pick the icon.
            isNotificationOn = isNotifOn;
            updateNotificationState(false);
        }

        // Skipped on the first resume after onCreate, whose handleNotificationIntent already posts
        // mode 6 when online. Later resumes post it after 2 s.
        if (isOnline && hasResumed) {
            new Handler().postDelayed(new MainDelayedTask(this, 6), 2000L);
        }
        hasResumed = true;
    }

    /**
     * Fills a picture-quote row from a Realtime Database answer: each child that reads as a Quote
     * is added to list, and the row shows the list. A tap on an item reaches onListItemClick with
     * source.
     */
    public final void showImageRow(DataSnapshot snapshot, RecyclerView recyclerView, ArrayList list, String source) {
        // Children that map to null are skipped. Each kept quote is appended to the list the
        // caller passed, not to a copy.
        for (DataSnapshot child : snapshot.getChildren()) {
            Quote quote = child.getValue(Quote.class);
            if (quote != null) {
                list.add(quote);
            }
        }
        ImagePagerAdapter adapter = new ImagePagerAdapter();
        adapter.context = this;
        adapter.imageList = list;
        adapter.clickListener = this;
        adapter.source = source;
        recyclerView.setAdapter(adapter);
    }

    /**
     * Says that the database could not be fetched. Its retry button (retryAfterNoNetwork) fetches
     * it again once the network is back; until then the dialog stays up.
     */
    public final void showNoNetworkDialog() {
        try {
            // Built once and reused on later calls. It cannot be cancelled by back or by outside
            // taps, so only its button closes it.
            if (noNetworkDialog == null) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                builder.setCancelable(false);
                builder.setMessage(getString(R.string.no_internet));
                builder.setPositiveButton("RETRY", null);
                noNetworkDialog = builder.create();
            }
            noNetworkDialog.show();
            // Set after show, so that a tap does not close the dialog by itself.
            ((AlertDialog) noNetworkDialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new DialogClickListener(this, noNetworkDialog, 2));
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
    }

    /**
     * Shows the rating card above the articles: stars, "rate now" and "not now". The card is kept
     * in rateCard, which both buttons hide; it is built once per screen.
     */
    public final void showRateCard() {
        try {
            // Also returns when articleSection is missing, since the card is placed relative to
            // it.
            if (rateCard != null || articleSection == null) {
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            // The rate-now listener reads the stars chosen last, five until the user picks.
            final float[] stars = {5.0f};
            CardView card = new CardView(this);
            card.setRadius(12 * density);
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);
            column.setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
            TextView title = new TextView(this);
            title.setText(R.string.rate_the_app);
            RatingBar ratingBar = new RatingBar(this);
            ratingBar.setNumStars(5);
            ratingBar.setStepSize(1.0f);
            ratingBar.setRating(stars[0]);
            // The one-element array lets the lambda store the chosen rating where the rate-now
            // listener reads it. Example: picking three stars makes stars[0] equal 3.0.
            ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> stars[0] = rating);
            LinearLayout buttons = new LinearLayout(this);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            MaterialButton notNowButton = new MaterialButton(this);
            notNowButton.setText("NOT NOW");
            notNowButton.setOnClickListener(new RatingClickListener(this, 0));
            MaterialButton rateNowButton = new MaterialButton(this);
            rateNowButton.setText("RATE NOW");
            rateNowButton.setOnClickListener(new DashboardClickListener(this, stars, 0));
            buttons.addView(notNowButton);
            buttons.addView(rateNowButton);
            column.addView(title);
            column.addView(ratingBar);
            column.addView(buttons);
            card.addView(column);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins((int) (8 * density), (int) (8 * density), (int) (8 * density), (int) (8 * density));
            // The section's parent must be a LinearLayout. The card takes articleSection's index,
            // which pushes the section down one place, so the card sits just above it.
            LinearLayout dashboard = (LinearLayout) articleSection.getParent();
            dashboard.addView(card, dashboard.indexOfChild(articleSection), params);
            rateCard = card;
            AppUtils.logActivityEvent(analytics, screenName, "RATING_CARD", "SHOW_LAYOUT");
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
    }

    /**
     * Uses the same random pick as randomQuoteBackgroundUrl, but reads KEY_TODAY_IMAGE_QUOTE_BG_ID
     * and the todayimagequotebg/ folder and loads straight into quoteBgView with image_ph as
     * placeholder and error image. Nothing loads when the list is empty, the pick is blank or
     * quoteBgView is not yet set.
     */
    public final void loadTodayImageQuote() {
        String todayImageQuoteBgId = "";
        try {
            String imageQuotesCsv = prefs.preferences.getString("KEY_TODAY_IMAGE_QUOTE_BG_ID", "");

            if (imageQuotesCsv != null && !imageQuotesCsv.isEmpty()) {
                List<String> bgIds = Arrays.asList(imageQuotesCsv.split(",", -1));
                Collections.shuffle(bgIds);
                if (bgIds.size() > 0) {
                    todayImageQuoteBgId = bgIds.get(0).trim();
                }

                if (todayImageQuoteBgId != null && !todayImageQuoteBgId.isEmpty() && quoteBgView != null) {
                    String path = "todayimagequotebg/" + todayImageQuoteBgId + ".jpg";
                    String imageUrl = AppUtils.buildUrl(path);
                    Glide.with(this)
                            .load(imageUrl)
                            .placeholder(R.drawable.image_ph)
                            .error(R.drawable.image_ph)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(quoteBgView);
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Routes row taps by source tag. ARTICLE opens the article detail, and IMAGE_SET1 and
     * IMAGE_SET2 open the picture detail over the matching row's list. An unknown tag does nothing
     * beyond the vibration and the action count. A position outside the list throws and ends in
     * the error snackbar.
     */
    @Override
    public final void onListItemClick(View view, int position, String source) {
        try {
            AppUtils.vibrateMedium(this);
            AdManager.incrementActionCount();

            if (source.equals("ARTICLE")) {
                // selectedArticle is assigned inside this condition, so it is already set when
                // DetailArticleActivity starts.
                if (articleList != null
                        && articleList.size() > 0
                        && articleList.get(position) != null
                        && (selectedArticle = articleList.get(position)) != null) {
                    AppUtils.vibrateMedium(this);
                    startActivity(new Intent(this, DetailArticleActivity.class));
                    if (articleList.get(position) != null) {
                        AppUtils.logActivityEvent(analytics, this.screenName, "DASHBOARD", "Article ID: " + articleList.get(position).id);
                        return;
                    }
                }
            } else if (source.equals("IMAGE_SET1")) {
                // The row's quotes get fresh favourite flags first. detailImageList is then
                // replaced by a new list holding them, and STORY_POS is the tapped index in that
                // list.
                ArrayList tempList = markFavourites(imageSetOne);
                detailImageList = new ArrayList<>();
                detailImageList.addAll(tempList);
                Intent intent = new Intent(this, DetailQuoteImageActivity.class);
                intent.putExtra("STORY_POS", position);
                startActivity(intent);
                AppUtils.logActivityEvent(analytics, this.screenName, "DASHBOARD", "ITEM_PIC1_TAP");
            } else if (source.equals("IMAGE_SET2")) {
                ArrayList tempList = markFavourites(imageSetTwo);
                detailImageList = new ArrayList<>();
                detailImageList.addAll(tempList);
                Intent intent = new Intent(this, DetailQuoteImageActivity.class);
                intent.putExtra("STORY_POS", position);
                startActivity(intent);
                AppUtils.logActivityEvent(analytics, this.screenName, "DASHBOARD", "ITEM_PIC2_TAP");
            }
        } catch (Exception exception) {
            AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, adContainer, getResources().getString(R.string.something_wrong));
            AppUtils.dismissSafely(loadingDialog);
            AppUtils.logException(exception);
        }
    }
}
