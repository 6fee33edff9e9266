/*
 * Shows the categories read from the local database, with a progress dialog while the read runs
 * and a banner at the bottom. onCreate first binds the views and starts the banner. It then opens
 * a database session and queues the category read on it, so the list is filled and shown later by
 * objects that hold this activity, not by onCreate. The public fields are the state those objects
 * reach through the activity reference. onDestroy flushes and drops the session and dismisses the
 * dialog. With ads on, a back press runs through the interstitial instead of finishing directly.
 */
package com.galnonia.psychologicalfactsmulti.activities;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.adapter.ContentAdapter;
import app.handlers.MultiCallback;
import app.handlers.MultiHandler;
import app.listeners.UiCallbackHandler;
import app.notify.ResultHandler;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.psychologicalfactsmulti.R;

import base.BaseActivity;

import java.util.ArrayList;

import ui.CategoryListHolder;

/**
 * The text-quote categories: the FACT_TYPE rows of the local database, read by
 * MultiHandler.loadCategories and handed to ResultHandler kind 1, which sorts them, builds the
 * ContentAdapter (type 0) and attaches CallbackAdapter kind 6, so that a tap opens
 * TextQuotesListActivity with the category's MAIN_CATEGORY_NAME and MAIN_CATEGORY_ID. Opened from
 * the dashboard with MAIN_CATEGORY_NAME "TOPIC" (the "view all" button) or "" (the categories
 * tile).
 */
public class CategoryListActivity extends BaseActivity {
    /**
     * The activity itself, read by the banner lambda and passed to the objects that finish the
     * category read.
     */
    public CategoryListActivity context = null;
    public LinearLayout contentLayout = null;
    public RecyclerView recyclerView = null;
    public LinearLayout emptyView = null;
    public ContentAdapter adapter = null;
    /**
     * Never assigned in this class; it stays null unless code holding the activity sets it.
     */
    public ArrayList categories = null;
    public UiCallbackHandler databaseSession = null;
    public FirebaseAnalytics analytics;
    public AdView bannerAd;
    public FrameLayout adContainer;
    public Dialog progressDialog;
    /**
     * Never null once onCreate has read the intent: a missing extra becomes "", which keeps the
     * isEmpty call in the analytics event from throwing.
     */
    public String categoryName = "";
    /**
     * Read from the runtime class for each instance, so a subclass would log under its own name.
     */
    public final String className = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);

        // Any failure in setup shows the empty view and dismisses the progress dialog, so the
        // screen never stays blocked behind the dialog.
        try {
            context = this;
            contentLayout = findViewById(R.id.category_root);
            progressDialog = AppUtils.createNoTitleDialog(this);
            analytics = FirebaseAnalytics.getInstance(this);
            // getStringExtra returns null when the extra was not put in the intent; the next line
            // maps that to "".
            categoryName = getIntent().getStringExtra("MAIN_CATEGORY_NAME");
            if (categoryName == null) categoryName = "";

            // The banner loads after the container is laid out; when it fails, MultiCallback
            // falls back to the leaderboard banner (loadBannerAd). Without native ads the
            // leaderboard banner is shown at once.
            try {
                adContainer = findViewById(R.id.category_ad_container);
                if (AdManager.bannerEnabled) {
                    bannerAd = new AdView(this);
                    adContainer.post(() -> AdManager.loadAdaptiveBanner(context, adContainer, bannerAd, new MultiCallback(20, new CategoryListHolder(context))));
                } else {
                    loadBannerAd(adContainer);
                }
            } catch (Exception e) {
                AppUtils.logException(e);
            }

            Toolbar toolbar = findViewById(R.id.category_toolbar);
            setToolbar(toolbar);
            toolbar.setTitle(getString(R.string.categories));
            toolbar.setNavigationOnClickListener(view -> onBackPressed());

            emptyView = findViewById(R.id.category_empty_view);
            recyclerView = findViewById(R.id.category_recycler_view);
            // The items never change the RecyclerView's own size, so adapter updates do not force
            // a layout of the whole view.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // The list (invisible in the layout) shows once the adapter is attached
            // (DeferredActionRunner 0 after ResultHandler kind 1).

            progressDialog.show();
            // The database session opens on the background executor, and the category read is
            // queued after it.
            databaseSession = new UiCallbackHandler(this);
            ((MultiCallback) databaseSession.target).enqueue(new MultiHandler(9, new ResultHandler(1, this)));

            // The event label is "DASHBOARD" for the categories tile (empty name); otherwise it is
            // the name passed in, e.g. "TOPIC" from the view-all button.
            AppUtils.logActivityEvent(analytics, className, "LIST_CATEGORIES", categoryName.isEmpty() ? "DASHBOARD" : categoryName);
        } catch (Exception e) {
            // emptyView is still null if the failure came before it was looked up.
            if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logException(e);
        }
    }

    /**
     * The self-promo leaderboard banner, shown when native ads are off or the adaptive banner
     * failed. The container's parent must be a LinearLayout.
     */
    public void loadBannerAd(FrameLayout adContainer) {
        try {
            // With no leaderboard list loaded the container is left untouched, so it keeps its
            // layout size and any views it has.
            if (adContainer == null || AdManager.leaderboardList == null) return;
            adContainer.removeAllViews();
            // Replaces the layout's params: the width wraps the banner and the height is fixed to
            // AdManager.leaderboardHeightPx.
            adContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AdManager.leaderboardHeightPx));
            AdManager.showLeaderboardBanner(this, adContainer, analytics);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // With ads off the screen closes at once. Otherwise the action count goes up and the
            // interstitial is shown; this method does not call finish on that path.
            if (!AdManager.adsEnabled) {
                finish();
                return;
            }
            AdManager.incrementActionCount();
            AdManager.showInterstitial(this, true);
        } catch (Exception e) {
            // Any failure still closes the screen, so the back button always works.
            finish();
            AppUtils.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The AdView is paused and resumed with the activity: resumed after super.onResume here,
        // paused before super.onPause below.
        if (bannerAd != null) bannerAd.resume();
    }

    @Override
    public void onPause() {
        if (bannerAd != null) bannerAd.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerAd != null) bannerAd.destroy();
        // Closes the database session after the queued read.
        if (databaseSession != null) {
            databaseSession.flushQueue();
            databaseSession = null;
        }
        AppUtils.dismissSafely(progressDialog);
    }
}
