/*
 * Shows the text quotes for one category, the favourites or a random pick, all held in the static
 * MainActivity.textQuotes list. onCreate first resets that list to empty and reads the category
 * name and id from the launching intent. It then enqueues one request on databaseSession's target,
 * chosen by the category name, each carrying a TextQuotesCallback. populateQuotes, when called,
 * either animates the empty layout in or assigns random backgrounds and binds a QuotesAdapter.
 * onDestroy flushes the queue, drops the shared list and saves AdManager.downloadCount.
 */
package com.galnonia.psychologicalfactsmulti.activities;

import requests.RandomRowsRequest;

import app.ads.AdManager;
import app.ads.AppConfig;
import app.ads.AppUtils;
import app.ads.FavouriteStore;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import requests.CategoryQuotesRequest;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.psychologicalfactsmulti.R;

import adtasks.QuoteCardCaptureTask;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Executors;

import listeners.AdapterListener;

import app.ui.actions.TextQuotesCallback;
import app.ui.actions.TextQuotesTask;

import app.adapter.QuotesAdapter;

import app.handlers.MultiCallback;

import app.listeners.UiCallbackHandler;

public class TextQuotesListActivity extends AppCompatActivity {

    public static final int defaultFlags = 0;
    public TextQuotesListActivity activityRef = null;
    public LinearLayout contentLayout=null;
    public Toolbar toolbar=null;
    public RecyclerView recyclerView=null;
    public QuotesAdapter quotesAdapter=null;
    public FavouriteStore prefsManager=null;
    /**
     * Its target is cast to MultiCallback in onCreate to enqueue the load request; onDestroy
     * flushes it and sets it to null.
     */
    public UiCallbackHandler databaseSession=null;
    public String categoryName="";
    public String categoryId="";
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Read once in onCreate from the KEY_FULL_SCREEN_MODE_TOAST preference, false when the key is
     * absent.
     */
    public boolean fullScreenToastShown;
    public LinearLayout emptyView = null;
    public AdView bannerAdView;
    public FrameLayout adContainer;
    public Dialog progressDialog;
    public final String logTag = getClass().getSimpleName();

    /**
     * Static, so the activity is passed in; a null card returns before the counter is touched.
     */
    public static void captureQuoteCard(TextQuotesListActivity activity, RelativeLayout quoteCard) {
        if (quoteCard == null) return;

        try {
            // Counted before the task starts, so a capture that fails inside the task still
            // counts; onDestroy persists the total under KEY_DOWNLOAD_COUNT.
            AdManager.downloadCount += 1;
            AppUtils.runInBackground(new QuoteCardCaptureTask(activity, 7, quoteCard));
        } catch (Exception ex) {
            AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, activity.contentLayout, activity.recyclerView, activity.getString(R.string.err_1752));
            AppUtils.logException(ex);
        }
    }

    /**
     * Html.fromHtml followed by toString drops the markup, so the clipboard gets plain text under
     * an empty label.
     */
    public void copyQuoteToClipboard(int position) {
        try {
            // A position outside the list throws from get, and the catch below only logs it.
            if (MainActivity.textQuotes != null && MainActivity.textQuotes.get(position) != null) {
                Spanned quoteSpannedText = Html.fromHtml(MainActivity.textQuotes.get(position).getDescription());
                String quoteText = quoteSpannedText.toString();
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText("", quoteText));
            }
        }catch (Exception ex){
            AppUtils.logException(ex);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * Gives every non-null quote a background id before the adapter is built; null entries are
     * skipped and keep whatever id they had.
     */
    public void assignRandomBackgrounds(){
        try {
            if (MainActivity.textQuotes == null) {
                AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, contentLayout, recyclerView, getString(R.string.err_1752));
                return;
            }

            int itemsSize = MainActivity.textQuotes.size();
            for (int i = 0; i < itemsSize; i++) {
                if (MainActivity.textQuotes.get(i) != null) {
                    // Stays 1 if picking the random id throws.
                    int backgroundId = 1;
                    try {
                        // With useGradientBackground false, nextInt(15) gives 0..14, so ids run
                        // 2..16; with it true, 1 + nextInt(16) gives 1..16.
                        Random random = new Random();
                        // background 1 is only picked when all backgrounds are enabled
                        backgroundId = !AppConfig.useGradientBackground ? random.nextInt(15) + 2 : 1 + random.nextInt(16);
                    } catch (Exception ex) {
                        AppUtils.logException(ex);
                    }
                    MainActivity.textQuotes.get(i).setBackgroundId(backgroundId);
                }
            }
        }catch (Exception ex){
            AppUtils.logException(ex);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    public void loadBannerAd(FrameLayout adContainer){
        try {
            // Nothing is loaded without a container or a leaderboard list; removeAllViews then
            // clears any earlier ad before a new one is added.
            if (adContainer == null || AdManager.leaderboardList == null) return;
            adContainer.removeAllViews();
            // The params type must match the container's parent, here a LinearLayout; the height
            // comes from AdManager.leaderboardHeightPx.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AdManager.leaderboardHeightPx);
            adContainer.setLayoutParams(layoutParams);
            AdManager.showLeaderboardBanner(this, adContainer, firebaseAnalytics);
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
    }

    /**
     * Used for both an empty and a filled result, so the callbacks can call it in either case.
     */
    public void populateQuotes() {
        try {
            if(MainActivity.textQuotes == null || MainActivity.textQuotes.size() == 0){
                LinearLayout emptyLayout = findViewById(R.id.empty_layout);
                TextView tvEmpty = findViewById(R.id.tv_empty);
                AppCompatImageView ivEmpty = findViewById(R.id.iv_empty);
                // For the favourites category the empty text keeps the layout's own value; every
                // other category gets empty_txt_1.
                if(!(this.categoryName.equals("Favourites"))) tvEmpty.setText(getResources().getString(R.string.empty_txt_1));
                emptyLayout.setVisibility(View.VISIBLE);
                ViewPropertyAnimatorCompat iconAnimator = ViewCompat.animate(ivEmpty);
                // The empty icon waits 1000 ms, then rises 50 px over 750 ms while slowing down.
                iconAnimator.translationY(-50f).setDuration(750L);
                iconAnimator.setStartDelay(1000L).setInterpolator(new DecelerateInterpolator(1.2f)).start();
            }else{
                // Backgrounds are set first so that every item already has its id when the adapter
                // binds it.
                assignRandomBackgrounds();
                quotesAdapter = new QuotesAdapter(this, MainActivity.textQuotes);
                recyclerView.setAdapter(quotesAdapter);
                quotesAdapter.clickListener = new MultiCallback(16, this);
            }
            // Posted in both branches, so TextQuotesTask mode 0 runs after AppUtils.delayMs
            // whether or not quotes were found.
            new Handler().postDelayed(new TextQuotesTask(this,0),AppUtils.delayMs);

        } catch (Exception ex) {
            AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, contentLayout, recyclerView, getString(R.string.err_1752));
            AppUtils.logException(ex);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    @Override
    public void onBackPressed() {
        // As on the other screens, the screen is closed only by
        // finish() or showInterstitial.
        try {
            // With ads off the screen closes at once; otherwise the action count rises before the
            // interstitial path runs, and any exception still falls back to finish.
            if (!AdManager.adsEnabled) {
                finish();
                return;
            }
            AdManager.incrementActionCount();
            AdManager.showInterstitial(this, true);
        } catch (Exception ex) {
            finish();
            AppUtils.logException(ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_texts_quotes_list);

            // Kept apart from the view setup below, so a failure here still lets the toolbar and
            // list be set up.
            try {
                activityRef=this;
                contentLayout = findViewById(R.id.content_layout);

                progressDialog = AppUtils.createNoTitleDialog(this);

                firebaseAnalytics = FirebaseAnalytics.getInstance(this);

                try {
                    adContainer = findViewById(R.id.adContainer);
                    if (AdManager.bannerEnabled) {
                        bannerAdView = new AdView(this);
                        // With banners enabled, an AdView is created and TextQuotesTask mode 1 is
                        // queued on the container, so it runs after onCreate returns; otherwise
                        // the leaderboard path loads at once.
                        adContainer.post(new TextQuotesTask(this,1));
                    } else {
                        loadBannerAd(adContainer);
                    }
                } catch (Exception ex) {
                    AppUtils.logException(ex);
                }

                Intent intent = this.getIntent();
                // A missing extra leaves categoryName null, and the first equals check in the next
                // block then throws into its catch.
                this.categoryName = intent.getStringExtra("MAIN_CATEGORY_NAME");
                this.categoryId = intent.getStringExtra("MAIN_CATEGORY_ID");

                this.prefsManager = FavouriteStore.getInstance(this.getApplicationContext());
                this.fullScreenToastShown=this.prefsManager.preferences.getBoolean("KEY_FULL_SCREEN_MODE_TOAST", false);
                this.databaseSession = new UiCallbackHandler(this);
                // Replaces any list left by an earlier screen with an empty one before the request
                // below is enqueued.
                MainActivity.textQuotes=new ArrayList<>();
            }catch (Exception ex){
            AppUtils.logException(ex);
            AppUtils.dismissSafely(progressDialog);
        }

        try {
            //Layout Members Initialization
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            emptyView = findViewById(R.id.empty_view);

            //RecyclerView Settings
            recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            String activityTitle=this.categoryName;

            // The name picks both title and request: "Favourites" uses AdapterListener 20 with
            // callback mode 0, "Random" uses RandomRowsRequest with callback mode 1, and any other
            // name loads categoryId with callback mode 2.
            if(this.categoryName.equals("Favourites")){
                activityTitle = getResources().getString(R.string.favourites);
                ((MultiCallback) this.databaseSession.target).enqueue(new AdapterListener(20, new TextQuotesCallback(this,0)));
            }else if(this.categoryName.equals("Random")){
                activityTitle = getResources().getString(R.string.random);
                ((MultiCallback) this.databaseSession.target).enqueue(new RandomRowsRequest(250, new TextQuotesCallback(this,1), 22));
            }else{
                ((MultiCallback) this.databaseSession.target).enqueue(new CategoryQuotesRequest(27, this.categoryId, new TextQuotesCallback(this,2), false));
            }

            toolbar.setNavigationOnClickListener(view -> onBackPressed());
            // Set through the action bar, so the window title set after onCreate does not replace it.
            getSupportActionBar().setTitle(activityTitle);

            // Passes false here, unlike the back press, which passes true.
            AdManager.showInterstitial(this,false);

        } catch (Exception ex) {
            {emptyView.setVisibility(View.VISIBLE);
                AppUtils.dismissSafely(progressDialog);
                AppUtils.logException(ex);
                AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, contentLayout, recyclerView, getString(R.string.err_1752));}
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner, then flushes the pending requests before the session is dropped.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }

        if(databaseSession!=null){
            databaseSession.flushQueue();
            databaseSession=null;
        }
        // Dropping the shared list here means the next screen starts from the reset in onCreate.
        if(MainActivity.textQuotes != null) MainActivity.textQuotes=null;
        // putInt takes the value first and the key second.
        if(prefsManager != null) prefsManager.putInt(AdManager.downloadCount, "KEY_DOWNLOAD_COUNT");
        if (quotesAdapter != null) quotesAdapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner resumes only if onCreate created it; the favourites store is refreshed on
        // every return.
        if (bannerAdView != null) bannerAdView.resume();
        FavouriteStore.refresh();
    }
}
