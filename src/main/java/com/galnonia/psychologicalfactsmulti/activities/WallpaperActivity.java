/*
 * Lets the user choose a wallpaper from a three-column grid of TagAdapter items or from an online
 * photo source. The Unsplash and Pixabay buttons open OnlinePhotosListActivity for a result under
 * request code 889, but only when a network is available. A returned ONLINE_IMAGE_URL is passed on
 * to this screen's caller, together with WALLPAPER_POSITION 98, and the screen finishes. Each
 * button is hidden when its AppConfig flag is off. Grid clicks go to a MultiCallback.
 */
package com.galnonia.psychologicalfactsmulti.activities;

import app.ads.AdManager;
import app.ads.AppConfig;
import app.ads.AppUtils;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.psychologicalfactsmulti.R;

import com.google.android.gms.ads.AdView;

import runnables.WallpaperBannerTask;

import app.ui.actions.WallpaperRevealTask;

import app.adapter.TagAdapter;

import app.handlers.MultiCallback;

public class WallpaperActivity extends AppCompatActivity implements View.OnClickListener{

    public RelativeLayout contentLayout =null,optionsLayout=null;
    public RecyclerView recyclerView=null;
    public MaterialButton unsplashButton,pixabayButton;
    /**
     * Set in onCreate and used by onClick for the vibration.
     */
    public WallpaperActivity activityRef=null;
    public FirebaseAnalytics firebaseAnalytics;
    public AdView bannerAdView;
    public FrameLayout adContainer;
    public Dialog progressDialog;
    public final String logTag = getClass().getSimpleName();

    public void openPhotoPicker(String availableSource) {
        if (AppUtils.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, OnlinePhotosListActivity.class);
            // The source string goes out as the TYPE extra; offline, the dialog is closed and
            // err_1974 is shown instead.
            intent.putExtra("TYPE", availableSource);
            // This code must match the 889 check in onActivityResult, or the picked image is
            // ignored.
            startActivityForResult(intent, 889);
        } else {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, contentLayout, recyclerView, getString(R.string.err_1974));
        }
    }

    public void loadBannerAd(FrameLayout adContainer) {
        try {
            if (adContainer == null || AdManager.leaderboardList == null) return;
            adContainer.removeAllViews();
            // Uses RelativeLayout params with ALIGN_PARENT_BOTTOM, so the container sits at the
            // bottom of its parent.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AdManager.leaderboardHeightPx);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adContainer.setLayoutParams(layoutParams);
            AdManager.showLeaderboardBanner(this, adContainer,firebaseAnalytics);
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
    }

    public void setupGrid() {
        try {
            recyclerView = findViewById(R.id.wallpaper_recycler_view);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            TagAdapter tagAdapter = new TagAdapter(1);
            // The context is set before the adapter is attached, so it is already there when rows
            // are first bound.
            tagAdapter.context = this;
            recyclerView.setAdapter(tagAdapter);
            tagAdapter.clickListener = new MultiCallback(17, this);
        } catch (Exception ex) {
            AppUtils.logException(ex);
            AppUtils.dismissSafely(progressDialog);
        }

        // Outside the try, so the reveal task runs after AppUtils.delayMs even when the grid setup
        // failed.
        new Handler().postDelayed(new WallpaperRevealTask(this), AppUtils.delayMs);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // It acts only on RESULT_OK with data, code 889 and a non-null URL; for example, a
        // returned URL sends back position 98 with it and finishes.
        if (data != null && resultCode == RESULT_OK) {
            if ((requestCode == 889)) {
                try {
                    String onlineImgUrl = data.getStringExtra("ONLINE_IMAGE_URL");
                    if (onlineImgUrl != null) {
                        AdManager.incrementActionCount();
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("WALLPAPER_POSITION", 98);
                        resultIntent.putExtra("ONLINE_IMAGE_URL", onlineImgUrl);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                } catch (Exception ex) {
                    AppUtils.logException(ex);
                    AppUtils.dismissSafely(progressDialog);
                }
            }
        }
        // Runs on every result, so the dialog is closed even when nothing was picked.
        AppUtils.dismissSafely(progressDialog);
    }

    @Override
    public void onBackPressed() {
        try {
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
    public void onClick(View view) {
        int viewId = view.getId();
        AppUtils.vibrateMedium(activityRef);
        // Every click raises the action count; an id that is neither button leaves valueTxt empty
        // but is still logged as CHOOSE_BG.
        AdManager.incrementActionCount();
        String valueTxt = "";
        if (viewId == R.id.btn_unsplash) {
            valueTxt="unsplash";
            openPhotoPicker("unsplash");
        } else if (viewId == R.id.btn_pixabay) {
            valueTxt="pixabay";
            openPhotoPicker("pixabay");
        }
        AppUtils.logActivityEvent(firebaseAnalytics,logTag,"CHOOSE_BG",valueTxt);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        try {
            activityRef = this;

            progressDialog = AppUtils.createNoTitleDialog(this);

            firebaseAnalytics = FirebaseAnalytics.getInstance(this);

            try {
                adContainer = findViewById(R.id.adContainerWallpaper);
                if (AdManager.bannerEnabled) {
                    bannerAdView = new AdView(this);
                    adContainer.post(new WallpaperBannerTask(18, this));
                } else {
                    loadBannerAd(adContainer);
                }
            } catch (Exception ex) {
                AppUtils.logException(ex);
            }
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
        try {

            Toolbar toolbar = findViewById(R.id.wallpaper_toolbar);
            setSupportActionBar(toolbar);
            toolbar.setTitle(getResources().getString(R.string.choose_wallpaper));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());

            contentLayout = findViewById(R.id.wallpaper_content_layout);
            unsplashButton = findViewById(R.id.btn_unsplash);
            pixabayButton = findViewById(R.id.btn_pixabay);
            optionsLayout = findViewById(R.id.info_layout);

            unsplashButton.setOnClickListener(this);
            pixabayButton.setOnClickListener(this);

            // The grid is built before the button flags are applied.
            setupGrid();

            if (!AppConfig.unsplashEnabled)
                unsplashButton.setVisibility(View.GONE);
            if (!AppConfig.pixabayEnabled)
                pixabayButton.setVisibility(View.GONE);
            // The options row is shown if either source is enabled; with both off it keeps its
            // layout visibility.
            if (AppConfig.unsplashEnabled || AppConfig.pixabayEnabled) optionsLayout.setVisibility(View.VISIBLE);

            // Passes false on entry, as the list screens do, while the back press passes true.
            AdManager.showInterstitial(this, false);

        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
    }
}
