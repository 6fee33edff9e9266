/*
 * Shows a swipeable pager of quote images from MainActivity.detailImageList, starting at the
 * STORY_POS index from the launching intent, with bottom buttons to favourite, download, share,
 * and step left or right with wrap-around. The methods are tied together by the shared static list
 * and the storyPosition field: favourite, download and reload all look up the quote at
 * storyPosition. The heart icon's tag carries the favourite state from setHeartIcon to
 * setFavourite. Ad work goes through AdManager: a banner is set up in onCreate, an interstitial is
 * requested on create and on back, and the AdView follows the resume, pause and destroy calls.
 * Image fetches use Glide with an ImageLoadListener callback, and the progress dialog is shown
 * before each fetch.
 */
package com.galnonia.psychologicalfactsmulti.activities;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.AppConfig;
import app.ads.FavouriteStore;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.models.Quote;

import com.google.android.gms.ads.AdView;

import base.BaseActivity;

import actions.DetailRunnable;
import actions.ImageLoadListener;
import actions.MenuItemListener;
import actions.PageChangeListener;
import actions.QuotePagerAdapter;

import java.util.ArrayList;

public class DetailQuoteImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Runtime simple class name, passed as the tag for every analytics event logged here.
     */
    public final String logTag = this.getClass().getSimpleName();
    public FirebaseAnalytics analytics;
    public DetailQuoteImageActivity activity = null;
    public Dialog progressDialog = null;

    public ViewPager viewPager = null;
    public RelativeLayout rootLayout;

    public LinearLayout snackbarContainer = null;

    public LinearLayout shareButton;
    public LinearLayout favouriteButton;

    public LinearLayout downloadButton;
    public LinearLayout leftButton;
    public LinearLayout rightButton;
    public AppCompatImageView backButton;

    public AppCompatImageView menuButton;

    public AppCompatImageView reloadButton;
    public AppCompatImageView favouriteIcon;


    public int storyPosition;
    public FavouriteStore prefsManager = null;
    /**
     * Loaded from the KEY_SWIPE_QUOTE_TOAST preference in onCreate, defaulting to false when the
     * key was never written.
     */
    public boolean swipeToastShown = false;

    public String lastUrl = "";
    public boolean hintShown = false;
    public String serveUrl = "";
    public boolean fromNotification = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_quote_image);
        try {
            activity = this;
            // One no-title dialog is created here and reused as the progress indicator by
            // downloadQuote and reloadImage; every catch block dismisses it.
            progressDialog = AppUtils.createNoTitleDialog(this);


            analytics = FirebaseAnalytics.getInstance(DetailQuoteImageActivity.this);


                try {
                    adContainer = findViewById(R.id.ad_container);
                    if (AdManager.bannerEnabled) {
                        bannerAdView = new AdView(this);
                        // The ad view path creates bannerAdView, so the onResume, onPause and
                        // onDestroy calls only act on this branch. The banner path leaves
                        // bannerAdView null.
                        adContainer.post(new DetailRunnable(this, 2));
                    } else {
                        loadBannerAd(adContainer);
                    }
                }catch (Exception e){
                    AppUtils.logException(e);
                }

            // Receiving Data from MainActivity
            final Intent intent = getIntent();
            // Defaults to 0 when the extra is missing; it is used directly as an index into
            // MainActivity.detailImageList, so it must fall inside that list.
            storyPosition = intent.getIntExtra("STORY_POS", 0);
            // True only when the extra is present and set to true; a missing extra gives false.
            fromNotification = intent.hasExtra("IS_FROM_NOTIFICATION") && intent.getBooleanExtra("IS_FROM_NOTIFICATION", false);
            // An absent extra gives the empty string rather than null.
            serveUrl = intent.hasExtra("SERVE_URL") ? intent.getStringExtra("SERVE_URL") : "";

            prefsManager = FavouriteStore.getInstance(getApplicationContext());
            // The preference read needs prefsManager, so getInstance must come first.
            swipeToastShown = prefsManager.preferences.getBoolean("KEY_SWIPE_QUOTE_TOAST", false);

        } catch (Exception e) {
            // This catch does not stop onCreate; the view setup in the second try block still
            // runs.
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }


        try {
            rootLayout = findViewById(R.id.root_layout_detailsPic);
            snackbarContainer = findViewById(R.id.snackbarContainer);

            // Initialization...
            // Navigation Bar...
            backButton = findViewById(R.id.detailsBackButton);
            menuButton = findViewById(R.id.detailsMenuButton);
            reloadButton = findViewById(R.id.detailsReloadButton);


            favouriteIcon = findViewById(R.id.bottom_favouriteButtonImageView);
            AppCompatImageView downloadIcon = findViewById(R.id.bottom_downloadButtonImageView);
            AppCompatImageView shareIcon = findViewById(R.id.bottom_shareButtonImageView);
            AppCompatImageView leftIcon = findViewById(R.id.bottom_nextButtonImageView);
            AppCompatImageView rightIcon = findViewById(R.id.bottom_prevButtonImageView);

            favouriteButton = findViewById(R.id.bottom_favouriteButtonLayout);
            downloadButton = findViewById(R.id.bottom_downloadButtonLayout);
            shareButton = findViewById(R.id.bottom_shareButtonLayout);
            leftButton = findViewById(R.id.bottom_nextButtonLayout);
            rightButton = findViewById(R.id.bottom_prevButtonLayout);


            // Setting Listeners...
            favouriteButton.setOnClickListener(this);
            downloadButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            leftButton.setOnClickListener(this);
            rightButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
            menuButton.setOnClickListener(this);
            reloadButton.setOnClickListener(this);

            // The pager must exist before the heart icon is set and before the delayed runnable is
            // posted, since those steps follow it.
            setupViewPager();

            // Guards the get(storyPosition) call; with a null or empty list the heart icon keeps
            // its layout default and carries no tag.
            if (MainActivity.detailImageList != null && MainActivity.detailImageList.size() > 0) {
                setHeartIcon(MainActivity.detailImageList.get(storyPosition));
            }


            // Deferred by AppUtils.delayMs so it runs after the current layout pass rather than
            // inside onCreate.
            new Handler().postDelayed(new DetailRunnable(this, 0), AppUtils.delayMs);

            // ad load
            AdManager.showInterstitial(activity, false);


        } catch (Exception e) {
            AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, snackbarContainer, getString(R.string.something_went_wrong_title));
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    public final void setupViewPager() {
        try {
            viewPager = findViewById(R.id.detailsViewPicViewPagerID);
            QuotePagerAdapter adapter = new QuotePagerAdapter(DetailQuoteImageActivity.this);
            viewPager.setAdapter(adapter);
            // The initial page is set before the listener is added, so this first jump is not
            // reported to PageChangeListener.
            viewPager.setCurrentItem(storyPosition);

            viewPager.addOnPageChangeListener(new PageChangeListener(this));
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }


    @Override
    public final void onResume() {
        super.onResume();
        if (bannerAdView != null) bannerAdView.resume();

        FavouriteStore.refresh();
        new Handler().postDelayed(new DetailRunnable(this, 1), AppUtils.delayMs);
    }


    // OnClick Listener ...
    @Override
    public void onClick(View view) {
        try {
            // Every click gets haptic feedback and the fade animation before the id is checked,
            // including clicks that log no event.
            AppUtils.vibrateMedium(this);
            AppUtils.playFadeAnimation(this, view);
            int id = view.getId();
            // Stays empty for back and the menu, so no analytics event is logged for them.
            String eventItemName = "";
            //---------------------- Bottom Navigation ------------------------------------------
            if (id == R.id.bottom_favouriteButtonLayout) {
                AdManager.incrementActionCount();
                eventItemName = "PIC_FAVOURITE";
                setFavourite();

            } else if (id == R.id.bottom_downloadButtonLayout) {
                AdManager.incrementActionCount();
                eventItemName = "PIC_DOWNLOAD";
                downloadQuote();

            } else if (id == R.id.bottom_shareButtonLayout) {
                AdManager.incrementActionCount();
                eventItemName = "PIC_SHARE";
                // Share runs the same fetch as download; in this method only the analytics name
                // differs.
                downloadQuote();

            } else if (id == R.id.bottom_nextButtonLayout) {
                // Swipe Left
                int pos = viewPager.getCurrentItem() - 1;
                if (MainActivity.detailImageList != null && pos < 0) {
                    pos = MainActivity.detailImageList.size() - 1;
                }
                viewPager.setCurrentItem(pos);

                eventItemName = "LEFT_BUTTON";
            } else if (id == R.id.bottom_prevButtonLayout) {
                // Swipe Right
                int pos = viewPager.getCurrentItem() + 1;
                // Wraps to the start, for example current item 4 with a list of 5 gives 5, which
                // is above 4 and becomes 0.
                if (MainActivity.detailImageList != null && pos > MainActivity.detailImageList.size() - 1) {
                    pos = 0;
                }
                viewPager.setCurrentItem(pos);

                eventItemName = "RIGHT_BUTTON";

            } else if (id == R.id.detailsBackButton) {
                // Calls the override below, which may show an interstitial instead of finishing.
                onBackPressed();

            } else if (id == R.id.detailsReloadButton) {
                reloadImage();
                eventItemName = "RELOAD IMAGE";

            } else if (id == R.id.detailsMenuButton) {
                showPopupMenu(view);
                eventItemName = "";
            }
            if (!eventItemName.isEmpty()) {
                AppUtils.logActivityEvent(analytics, logTag, "DETAIL_IMAGE_QUOTE", eventItemName);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, snackbarContainer, getString(R.string.something_went_wrong_title));
        }
    }



    /**
     * Loads the full image for the quote at storyPosition through ImageLoadListener. The
     * progress dialog shown here is dismissed in this method only when the request throws.
     */
    public final void downloadQuote() {
        // Loads the full image as a Bitmap so that the listener receives decoded pixels rather
        // than a drawable.
        try {
            // With no quotes there is nothing to fetch, so the method returns before the dialog is
            // shown.
            if (MainActivity.detailImageList == null || MainActivity.detailImageList.size() == 0) {
                return;
            }
            progressDialog.show();
            // Counted before the request starts, so failed downloads are counted too.
            AdManager.downloadCount++;
            // getP returns the stored path, and AppUtils.buildUrl turns it into the full URL for
            // Glide.
            String imagePath = MainActivity.detailImageList.get(storyPosition).getP();
            String imageUrl = AppUtils.buildUrl(imagePath);

            RequestBuilder<Bitmap> requestBuilder = Glide.with(activity).asBitmap().load(imageUrl);
            requestBuilder.into(new ImageLoadListener(this, 0));
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * Toggles the favourite state of the quote at storyPosition, saves it through prefsManager,
     * logs the change, shows a snackbar and flips the heart icon.
     */
    public final void setFavourite() {
        try {
            if (MainActivity.detailImageList == null || MainActivity.detailImageList.size() == 0) {
                return;
            }

            boolean favState = true;
            final Quote quote = MainActivity.detailImageList.get(storyPosition);
            // The tag holds the drawable id written by setHeartIcon or by this method; a missing
            // tag gives 0, which falls through to the add branch.
            int favIcon = favouriteIcon != null && favouriteIcon.getTag() != null ? (Integer) favouriteIcon.getTag() : 0;
            final String eventItemName;
            // setHeartIcon tags a stored favourite with heart_unfilled, so this tag means the
            // quote is currently a favourite and is removed.
            if (favIcon == R.drawable.heart_unfilled) {
                try {
                    // Works on the full stored list: it is read, the quote is removed by equality,
                    // and the list is written back. A failure is only logged, and the snackbar
                    // still reports a removal.
                    ArrayList favourites = prefsManager.getFavourites();
                    if (favourites != null) {
                        favourites.remove(quote);
                        prefsManager.saveFavourites(favourites);
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                eventItemName = "REMOVED_FAV";
                favState = false;
            } else {
                prefsManager.addFavourite(quote);
                eventItemName = "ADDED_FAV";
            }
            // After favourite change...
            AppUtils.logActivityEvent(DetailQuoteImageActivity.this.analytics, logTag, "DETAIL_IMAGE_QUOTE", eventItemName);

            final String alertMsg;
            if (favState) {
                alertMsg = getString(R.string.added_to_favourite) ;
            } else {
                alertMsg = getString(R.string.removed_from_favourite);
            }
            AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, snackbarContainer, alertMsg);

            // The icon and tag are switched to the new state so the next tap reverses it; the
            // rating prompt is offered only after an add.
            if (favState) {
                favouriteIcon.setImageResource(R.drawable.heart_unfilled);
                favouriteIcon.setTag(R.drawable.heart_unfilled);
                AppUtils.maybeShowRatingDialog(this, prefsManager, progressDialog, analytics);
            } else {
                favouriteIcon.setImageResource(R.drawable.heart_icon);
                favouriteIcon.setTag(R.drawable.heart_icon);
            }

        } catch (Exception e) {
            AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, snackbarContainer, getString(R.string.something_went_wrong_title));
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * Sets the heart drawable from the stored favourite state and copies the drawable id into the
     * view tag, which is the only place setFavourite reads the state from.
     */
    public final void setHeartIcon(final Quote quote) {
        int favIcon = prefsManager.isFavourite(quote) ? R.drawable.heart_unfilled : R.drawable.heart_icon;
        favouriteIcon.setImageResource(favIcon);
        favouriteIcon.setTag(favIcon);
    }


    // Three Dot Menu
    public void showPopupMenu(View view) {
        try {
            PopupMenu popupMenu = new PopupMenu(this, view);
            popupMenu.inflate(R.menu.menu_details);
            // Item clicks go to MenuItemListener with mode 0 and this activity.
            popupMenu.setOnMenuItemClickListener(new MenuItemListener(0, this));
            popupMenu.show();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }



    /**
     * Fetches the current quote's image again straight into the visible page's image view,
     * bypassing the disk cache.
     */
    public final void reloadImage() {
        try {
            ViewPager viewPager = DetailQuoteImageActivity.this.viewPager;

            // Pages are found by a tag of "View" plus the position, for example position 3 gives
            // "View3".
            String tag = "View" + viewPager.getCurrentItem();
            View child = viewPager.findViewWithTag(tag);
            // If no page carries that tag, child is null; the exception is caught below, which
            // logs it and dismisses the dialog.
            AppCompatImageView imageView = child.findViewById(R.id.ImageViewImageView1);

            if (MainActivity.detailImageList != null && MainActivity.detailImageList.get(storyPosition) != null) {
                progressDialog.show(); // showing Progress
                String imagePath = MainActivity.detailImageList.get(storyPosition).getP();
                // The alternate base is used only when AppConfig.useAlternateUrl is set.
                // Otherwise the suffix is "".
                String alternateBase = AppConfig.useAlternateUrl ? AppUtils.pickOtherUrl(AppConfig.spacesUrl) : "";
                String imageUrl = AppUtils.buildUrlWithBase(imagePath, alternateBase);
                // DiskCacheStrategy.NONE forces a network fetch; the request waits up to 15000 ms,
                // shows the large placeholder while loading and the default picture on failure.
                Glide.with(DetailQuoteImageActivity.this)
                        .load(imageUrl)
                        .timeout(15000)
                        .placeholder(R.drawable.large_default_pic_bg)
                        .error(R.drawable.default_pic_bg)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .listener(new ImageLoadListener(0, DetailQuoteImageActivity.this))
                        .into(imageView);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }



    public FrameLayout adContainer;
    public AdView bannerAdView;

    /**
     * Does nothing without a container or a banner id. The container height is set to
     * AdManager.leaderboardHeightPx before the banner loads into it.
     */
    public final void loadBannerAd(FrameLayout container) {
        try {
            // The leaderboard list must be present, otherwise the container is left untouched.
            if (container != null && !(AdManager.leaderboardList == null)) {
                // Old views are cleared so a repeated call does not stack banners.
                container.removeAllViews();
                // Width wraps content; the height is the fixed pixel value taken from AdManager.
                container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AdManager.leaderboardHeightPx));
                AdManager.showLeaderboardBanner(this, container, analytics);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public final void onBackPressed() {

        try {
            // With ads off, back closes at once. With ads on, the interstitial call receives the
            // back request and the activity is not finished here.
            if (!AdManager.adsEnabled) {
                finish();
            } else {
                AdManager.showInterstitial(this, true);
                AdManager.incrementActionCount();
            }
        } catch (Exception e) {
            // Any failure still closes the screen so back never gets stuck.
            finish();
            AppUtils.logException(e);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // bannerAdView is only non-null when the AdView branch in onCreate ran.
        if (bannerAdView != null) bannerAdView.pause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (bannerAdView != null) bannerAdView.destroy();
    }


}
