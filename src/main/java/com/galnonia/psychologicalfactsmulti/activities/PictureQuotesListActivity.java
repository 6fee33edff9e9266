package com.galnonia.psychologicalfactsmulti.activities;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.AppConfig;
import app.ads.FavouriteStore;
import app.adapter.PictureQuotesAdapter;
import app.listeners.UiCallbackHandler;
import actions.ClickAction;
import actions.ImageLoadListener;
import actions.QuoteLoadTask;
import actions.SetupTask;
import actions.SpacingDecoration;
import callbacks.TagCheckedCallback;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.models.Quote;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import listeners.AdapterListener;

public class PictureQuotesListActivity extends BaseActivity {
    public AdView bannerAd;
    public FirebaseAnalytics analytics; // firebase analytics
    public PictureQuotesListActivity activityRef = null; // self reference

    public static final int NO_INDEX = 0;  // default value
    public LinearLayout emptyStateLayout = null; // empty state layout
    public FavouriteStore preferences = null; // to manage user preferences
    public RecyclerView quotesRecyclerView = null; // full screen images recycler view

    public PictureQuotesAdapter quotesAdapter = null; // full screen images adapter

    public Dialog progressDialog;
    public LinearLayout noInternetLayout = null; // no internet layout
    public LinearLayout rootLayout = null; // root layout
    public boolean isOnline = false; // default is offline
    public boolean fullScreenToastShown = false; // full screen toast already shown
    public boolean pendingRefresh = false;
    public boolean skipOfflineFallback = false; // flag to skip offline fallback
    public List quoteImages = null; // contains images to show
    public Quote selectedQuote = null; // selected quote to show
    public String mainCategoryName = ""; // default category name
    public int loadDelayMs = 0;
    public int fullScreenTapCount = 0; // full screen tap count
    public String[] tagEntries;
    public ChipGroup tagChipGroup = null;
    public String selectedTag = ""; // selected tag name
    public String defaultTag = ""; // first tag name
    public String selectedTagValue = ""; // selected tag value
    public String defaultTagValue = ""; // first tag value
    public AppCompatImageView placeholderImage; // placeholder image

    public final String logTag = getClass().getSimpleName();
    public FirebaseDatabase database; // quote data access
    public DatabaseReference quotesRef; // the quote set being requested
    public FrameLayout adContainer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_quotes);

        try {
            activityRef = this;

            // <editor-fold defaultstate="collapsed" desc="initialise widgets">
            rootLayout = findViewById(R.id.root_layout_picture_quote);
            progressDialog = AppUtils.createNoTitleDialog(activityRef);

            // initialise firebase analytics
            analytics = FirebaseAnalytics.getInstance(activityRef);

            // Initialize Ads
            try {
                adContainer = findViewById(R.id.ad_container);
                // With native ads, setup is posted to the container so it runs after the view is
                // attached and laid out. Otherwise a leaderboard banner is shown right away.
                if (AdManager.bannerEnabled) {
                    bannerAd = new AdView(this);
                    adContainer.post(new SetupTask(this,0));
                } else
                    showAd(adContainer);
            } catch (Exception e) {
                AppUtils.logException(e);
            }

            isOnline = AppUtils.isNetworkAvailable(this);
            database = FirebaseDatabase.getInstance();
            preferences = FavouriteStore.getInstance(getApplicationContext());
            fullScreenToastShown = preferences.preferences.getBoolean("KEY_FULL_SCREEN_PICTURE_QUOTE_TOAST", false);
            fullScreenTapCount = preferences.preferences.getInt("KEY_FULL_SCREEN_PICTURE_QUOTE_TAP_COUNT", 0);
            MainActivity.detailImageList = new ArrayList<>(); // initialize full screen images list
            quoteImages = new ArrayList<>(); // initialize quote images list

            // get the category name selected by the user
            mainCategoryName = getIntent().getStringExtra("MAIN_CATEGORY_NAME");

            // </editor-fold>
        } catch (Exception e) {
            AppUtils.logException(e);
        }

        try {
            // setup toolbar
            Toolbar toolbar = findViewById(R.id.toolbar_picture_quote);
            setToolbar(toolbar);
            getSupportActionBar().setTitle(mainCategoryName);
            toolbar.setNavigationOnClickListener(new ClickAction(activityRef, 0));

            // initialise recycler view
            quotesRecyclerView = findViewById(R.id.recyclerView);
            // initialise no tags data found layout
            emptyStateLayout = findViewById(R.id.layout_no_data);
            placeholderImage = findViewById(R.id.placeholderImage);
            tagChipGroup = findViewById(R.id.tag_chip_group);

            // <editor-fold defaultstate="collapsed" desc="NO INTERNET LAYOUT AND RETRY BUTTON">
            try {
                noInternetLayout = findViewById(R.id.internetError);
                MaterialButton tryAgainButton = findViewById(R.id.tryAgain);
                tryAgainButton.setOnClickListener(new ClickAction(activityRef, 1));
            } catch (Exception e) {
                AppUtils.dismissSafely(progressDialog);
                AppUtils.logException(e);
            }
            // </editor-fold>


            // * MAKE SELECTED TAG FROM INTENT FIRST
            // Get selected tag from intent
            String intentSelectedTag = getIntent().getStringExtra("SELECTED_TAG");

            // Build the tag list together with the selected tag
            tagEntries = AppUtils.shuffleWithFirst(intentSelectedTag, MainActivity.categoryTags);
            // Default handling for first tag
            if (tagEntries != null && tagEntries.length > 0) {
                // Each tag entry must have the form "name@value". An entry without '@' throws
                // here, and the outer catch then skips loading and chip creation entirely.
                String[] defaultTagParts = tagEntries[0].trim().split("@");
                defaultTag = defaultTagParts[0].trim();
                defaultTagValue = defaultTagParts[1].trim();
            }

            // Handle selected tag
            if (intentSelectedTag != null && !intentSelectedTag.isEmpty()) {
                // The intent tag follows the same "name@value" rule. Its value decides whether the
                // tag loader or the category loader runs below.
                String[] tagParts = intentSelectedTag.split("@");
                selectedTag = tagParts[0].trim();
                selectedTagValue = tagParts[1].trim();
            } else {
                // Default to first tag if no intent provided
                selectedTag = defaultTag;
            }

            // check if user is online or offline
            if (AppUtils.isNetworkAvailable(activityRef)) {
                // Load quotes based on selected tag value
                if (!selectedTagValue.isEmpty()) {
                    // selectedTagValue is only non-empty when the intent carried a tag. Without
                    // one, the screen loads by category name.
                    loadQuotesByTag(selectedTagValue);
                } else {
                    loadByCategory();
                }
            } else {
                AppUtils.dismissSafely(progressDialog);
                showNoInternet();
            }

            // *create tag chips only if tagEntries is not null
            if (tagEntries != null && tagEntries.length > 0) {
                for (String tagEntry : tagEntries) {
                    addTagChip(tagEntry.trim());
                }
            }
            // The listener is attached after the chips are built. Checking the selected chip
            // inside addTagChip therefore does not trigger a reload.
            tagChipGroup.setSingleSelection(true);
            tagChipGroup.setOnCheckedChangeListener(new TagCheckedCallback(22, activityRef));

            // make tagChipGroup visible only if user online and popular category name
            if (isOnline && mainCategoryName.equals("Popular"))
                tagChipGroup.setVisibility(View.VISIBLE);
            AppUtils.logActivityEvent(analytics, logTag, "LIST_IMAGE_QUOTES", selectedTag);
        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logException(e);
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // destroy banner ad
        if (bannerAd != null) bannerAd.destroy();
        if (quotesAdapter != null) quotesAdapter = null;
        // detailImageList is static and shared with MainActivity. It is reset on create and
        // cleared on destroy, so it only holds this screen's list.
        if (MainActivity.detailImageList != null) MainActivity.detailImageList = null;
        if (quoteImages != null) quoteImages = null;
        //clear session
        if (mainCategoryName.equals("Random")) MainActivity.quoteImagesSession = "";
    }

    public final void addTagChip(String tagEntry) {
        try {
            // get tag value
            String[] parts = tagEntry.split("@");
            String tagName = parts[0];
            String tagValue = parts[1];

            // Create a new Chip and set its properties
            Chip chip = new Chip(this, null);
            chip.setChipDrawable(ChipDrawable.createFromAttributes(this, null, 0, R.style.Widget_Material3_Chip_Assist));
            chip.setText(tagName);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
            chip.setTag(tagValue);
            // make the chip checkable
            chip.setCheckable(true);
            // set minimum width
            chip.setMinimumWidth(200);
            chip.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            // Add the newly created chip to the ChipGroup
            tagChipGroup.addView(chip);
            // Check the chip of the selected tag
            if (tagName.equals(selectedTag)) chip.setChecked(true);

        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logException(e);
        }
    }

    public final void loadFavourites() {
        try {
            // show hide no internet layout
            if (AppUtils.isNetworkAvailable(activityRef)) {
                // get favourites from local storage
                quoteImages = preferences.getFavourites();
                // Favourites are read from local storage, but they are shown only when a network
                // is available. Offline, the no-internet layout appears instead.
                if (quoteImages != null && quoteImages.size() > 0) {
                    // set the adapter
                    setupAdapter();
                } else {
                    AppUtils.dismissSafely(progressDialog);
                    emptyStateLayout.setVisibility(View.VISIBLE);

                    // placeholder image animation
                    ViewPropertyAnimatorCompat anim = ViewCompat.animate(placeholderImage);
                    anim.translationY(-50.0f);
                    anim.setDuration(750L);
                    anim.setStartDelay(1000L);
                    anim.setInterpolator(new DecelerateInterpolator(1.2f));
                    anim.start();
                }
            } else {
                AppUtils.dismissSafely(progressDialog);
                showNoInternet();
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    public final void loadRandomQuotes() {
        try {
            String lastLoadedQuoteSet = preferences.preferences.getString("KEY_PICTURE_QUOTE_SET", "");

            //load from session
            if (MainActivity.quoteImagesSession != null && !MainActivity.quoteImagesSession.isEmpty() && !AppConfig.randomQuoteSets.isEmpty() && AppConfig.randomQuoteSets.contains(lastLoadedQuoteSet)) {
                loadSessionQuotes();
                AppUtils.logActivityEvent(analytics, logTag, "FIREBASE_DB", "SESSION_COPY");
                return;
            }

            if (isOnline) {
                // Adds 1000 ms to the delay before the setup task posted in setupAdapter runs.
                loadDelayMs = 1000;
                // The -1 limit keeps trailing empty entries. For example, "a,b," splits into ["a",
                // "b", ""], so an empty name can be picked and is caught by the empty check below.
                List<String> categoryList = new ArrayList<>(Arrays.asList(AppConfig.randomQuoteSets.split(",", -1)));
                String lastRandomQuoteSet = "";
                if (preferences != null) {
                    lastRandomQuoteSet = preferences.preferences.getString("KEY_PICTURE_GENERAL_QUOTE_SET", "");
                }

                // 🔹 Shuffle the list
                Collections.shuffle(categoryList);

                // 🔹 Pick the first category that differs from the last one
                String randomQuoteSet = "quotes"; // default fallback
                if (!categoryList.isEmpty()) {
                    // The loop takes the first shuffled set that differs from the last saved one
                    // and saves it. If every entry equals the last set, the final entry is used
                    // and nothing is saved.
                    for (int i = 0; i < categoryList.size(); i++) {
                        randomQuoteSet = categoryList.get(i).trim();
                        if (!lastRandomQuoteSet.equals(randomQuoteSet)) {
                            // accept
                            preferences.putString("KEY_PICTURE_GENERAL_QUOTE_SET", randomQuoteSet);
                            break;
                        }
                    }
                }

                if (randomQuoteSet == null || randomQuoteSet.isEmpty()) {
                    AppUtils.dismissSafely(progressDialog);
                    return;
                }

                // 🔹 Request quotes for that random category
                quotesRef = database.getReference(randomQuoteSet);

                // Task: background fetch
                AppUtils.runInBackground(new QuoteLoadTask(activityRef, 1));

            } else {
                AppUtils.dismissSafely(progressDialog);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }


    public final void loadPictureQuotes(String tagValue) {
        try {
            // load the quotes from session
            if (MainActivity.quoteImagesSession != null && !MainActivity.quoteImagesSession.isEmpty()) {
                loadSessionQuotes();
                AppUtils.logActivityEvent(analytics, logTag, "FIREBASE_DB", "SESSION_COPY");
                return;
            }

            // fetch from the server when online
            if (isOnline) {
                // Adds 1500 ms to the post-setup delay.
                loadDelayMs = 1500;
                List<String> categoryList = new ArrayList<>(Arrays.asList(AppConfig.pictureQuoteSets.split(",", -1)));
                String lastLoadedQuoteSet = "";
                if (preferences != null) {
                    lastLoadedQuoteSet = preferences.preferences.getString("KEY_PICTURE_QUOTE_SET", "");
                }
                // Shuffle the list
                Collections.shuffle(categoryList);
                // Pick the first category that differs from the last one
                String randomCategory = "quotes"; // default fallback
                if (!categoryList.isEmpty()) {
                    for (int i = 0; i < categoryList.size(); i++) {
                        randomCategory = categoryList.get(i).trim();
                        if (!lastLoadedQuoteSet.equals(randomCategory)) {
                            // accept
                            preferences.putString("KEY_PICTURE_QUOTE_SET", randomCategory);
                            break;
                        }
                    }
                }
                // a tag request loads the default set and does not fall back again
                if (!tagValue.isEmpty()) {
                    randomCategory = "quotes";
                    skipOfflineFallback = true;
                }
                if (randomCategory == null || randomCategory.isEmpty()) {
                    AppUtils.dismissSafely(progressDialog);
                    AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, quotesRecyclerView, getString(R.string.oops_something_went_wrong));
                    return;
                }

                // retrieve quotes from server
                quotesRef = database.getReference(randomCategory);

                // Task: background fetch
                AppUtils.runInBackground(new QuoteLoadTask(activityRef, 0));
            } else {
                AppUtils.dismissSafely(progressDialog);
                AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, quotesRecyclerView, getString(R.string.no_connection));
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    public final void loadQuotesByTag(String tagValue) {
        try {
            // reset the loaded quote images
            if (quoteImages != null)
                quoteImages = new ArrayList<>();

            // the default tag loads the general picture quotes
            if (tagValue.equals(defaultTagValue)) {
                loadPictureQuotes("");
                return;
            }
            // request tag content from server
            quotesRef = database.getReference(tagValue);
            // Results for a specific tag arrive through this listener, not through a
            // QuoteLoadTask.
            quotesRef.addListenerForSingleValueEvent(new AdapterListener(16, activityRef));
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }


    public final void loadByCategory() {
        try {
            if (mainCategoryName.equals("Popular")) {
                loadPictureQuotes("");
            } else if (mainCategoryName.equals("Latest")) {
                loadPictureQuotes("");
            } else if (mainCategoryName.equals("Random")) {
                loadRandomQuotes();
            } else if (mainCategoryName.equals("Favourites")) {
                loadFavourites();
            } else {
                // fallback to general
                loadPictureQuotes("");
            }

        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logException(e);
        }
    }

    public final void setupAdapter() {
        try {
            if (quoteImages != null && quoteImages.size() > 0) {
                // The list is shuffled before copying, so the adapter and the full-screen view
                // share the same order. The adapter holds the copy, not quoteImages. Shuffling
                // also works on the fixed-size list from Arrays.asList because it only swaps
                // elements.
                Collections.shuffle(quoteImages);
                MainActivity.detailImageList = new ArrayList<>(quoteImages);
                quotesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                // initialise adapter
                quotesAdapter = new PictureQuotesAdapter(activityRef, MainActivity.detailImageList, analytics);
                quotesRecyclerView.setAdapter(quotesAdapter);
                // set on item click listener
                quotesAdapter.itemClickListener = new UiCallbackHandler(11,activityRef);
                // The spacing is added once; a chip change sets the adapter up again.
                if (quotesRecyclerView.getItemDecorationCount() == 0) quotesRecyclerView.addItemDecoration(new SpacingDecoration());
            } else
                AppUtils.dismissSafely(progressDialog);
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }

        // This is posted whether or not the adapter was set up. The delay is AppUtils.delayMs plus
        // loadDelayMs: for example, plus 1500 after a picture-set fetch, plus 1000 after a random
        // fetch, or plus 0 when nothing was fetched. Handler() binds to the calling thread's
        // looper, so this must run on a looper thread.
        new Handler().postDelayed(new SetupTask(this,1), AppUtils.delayMs + loadDelayMs);
    }

    public final void showNoInternet() {
        try {
            noInternetLayout.setVisibility(View.VISIBLE);
            AppUtils.logActivityEvent(analytics, logTag, "LIST_IMAGE_QUOTES", "NO_INTERNET");
        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logException(e);
        }
    }

    public static void loadQuoteImage(PictureQuotesListActivity activity, Quote quote) {
        try {
            // The dialog is shown before the image request starts. The image listener is expected
            // to dismiss it.
            activity.progressDialog.show();
            AdManager.downloadCount++;
            String imageUrl = AppUtils.buildUrl(quote.getP());
            // The target is called on the main thread, so it may touch views.
            Glide.with(activity).asBitmap().load(imageUrl).into(new ImageLoadListener(activity,1));

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    public final void showAd(FrameLayout adContainer) {
        try {
            if (adContainer != null && AdManager.leaderboardList != null) {
                adContainer.removeAllViews();
                // Create the layout params for the container
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        AdManager.leaderboardHeightPx);
                // 🔥 Apply them to the ad container
                adContainer.setLayoutParams(layoutParams);

                AdManager.showLeaderboardBanner(activityRef, adContainer, analytics);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    public final void loadSessionQuotes() {
        try {
            // use the quote images that are already loaded
            if (quoteImages != null && quoteImages.size() > 0) {
                setupAdapter();
                // store in preference only if the default tag is selected
                if (selectedTag.equals(defaultTag)) {
                    String jsonQuoteImages = new Gson().toJson(MainActivity.detailImageList);
                    preferences.putString("KEY_QUOTE_IMAGES_DATA", jsonQuoteImages);
                    MainActivity.quoteImagesSession = jsonQuoteImages;
                }
            } else {
                String json = preferences.preferences.getString("KEY_QUOTE_IMAGES_DATA", null);
                if (json == null || json.isEmpty()) {
                    // With no cached JSON, one server fetch is attempted. A tag request has
                    // already set skipOfflineFallback, so a second empty result shows an error
                    // instead.
                    if(!skipOfflineFallback)
                        loadPictureQuotes("quotes");
                    else {
                        AppUtils.dismissSafely(progressDialog);
                        AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, quotesRecyclerView, getString(R.string.oops_something_went_wrong));
                    }
                } else {
                    // The cached JSON is parsed into a fixed-size list. It can be shuffled but not
                    // resized.
                    quoteImages = Arrays.asList(new Gson().fromJson(json, Quote[].class));
                    setupAdapter();
                    AppUtils.logActivityEvent(analytics, logTag, "FIREBASE_DB", "SHARED_PREFS");
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (bannerAd != null) bannerAd.resume();
        // Preferences are synced on every resume, so changes made on other screens are picked up.
        FavouriteStore.refresh();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        try{
            if(!AdManager.adsEnabled) finish();
            else {
                // Show interstitial ad
                AdManager.incrementActionCount();
                AdManager.showInterstitial(activityRef, true);
            }
        }catch (Exception e){
            // If showing the ad fails, the activity still finishes.
            finish();
            AppUtils.logException(e);
        }
    }

    @Override
    public final void onPause() {
        // The banner is paused before the activity itself pauses.
        if (bannerAd != null) bannerAd.pause();
        super.onPause();
    }
}
