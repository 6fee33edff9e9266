/*
 * Shows the bitmap held in MainActivity.cachedBitmap and offers save, share, set-wallpaper and
 * open-in-viewer actions on it, along with a banner or leaderboard ad, interstitials and an
 * optional Play review prompt. onCreate wires the views and registers this activity as the click
 * listener of four buttons, and onClick records the chosen action in selectedAction before acting.
 * Saving checks permissions first and, if any are missing, requests them with code 111.
 * onRequestPermissionsResult, or onResume when pendingPermissionCheck is set, calls saveImage
 * again only while selectedAction is still "SAVE". Slow work runs on one-off single-thread
 * executors, and the tasks get a main-looper Handler. onDestroy clears MainActivity's static
 * bitmaps, so the screen relies on MainActivity filling them before each launch.
 */
package com.galnonia.psychologicalfactsmulti.activities;

import app.notify.BackgroundTask;

import app.ads.AdLoadCallback;
import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.AppConfig;
import app.ads.FavouriteStore;
import commons.ReviewFlowLauncher;

import androidx.core.content.ContextCompat;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.widget.PopupMenu;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.psychologicalfactsmulti.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import base.BaseActivity;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.appcompat.view.ContextThemeWrapper;

import ads.util.CallbackAdapter;

import app.ui.actions.WallpaperSetTask;
import actions.DelayedActionTask;
import actions.ActionClickListener;
import app.ui.actions.ScanCompleteViewer;

import share.ShareImageTask;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class QuotePreviewActivity extends BaseActivity implements View.OnClickListener {
    public static final int NO_FLAG;
    /**
     * Simple class name, passed as the class label to every analytics event this activity logs.
     */
    public final String className;
    /**
     * Created in onCreate as a no-title dialog. It is shown before a save and before a wallpaper
     * task starts, and saveImage's outer catch dismisses it when a save fails early.
     */
    public Dialog progressDialog;
    /**
     * Only read in this class, by the preview button. While it is null, that button shows an error
     * snackbar and logs OPEN-IMAGE_FAILED instead of opening anything.
     */
    public File savedImageFile;
    public FirebaseAnalytics analytics;
    /**
     * Set to this in onCreate and used as the Context for permission checks and vibration, so it
     * is null until onCreate has run.
     */
    public QuotePreviewActivity activityRef;
    public AppCompatImageView previewImage;
    public AdView adView;
    public FrameLayout adContainer;
    public Toolbar toolbar;
    public LinearLayout saveButton, shareButton, wallpaperButton, previewButton, optionsButton;

    /**
     * fromSource comes from the "FROM" intent extra and selects the WallpaperSetTask mode.
     * selectedAction holds "SAVE", "SHARE", "SET_WALLPAPER" or "PREVIEW" after a click, and only
     * "SAVE" makes the permission callbacks retry a save.
     */
    public String fromSource, selectedAction;
    /**
     * storageError and pendingPermissionCheck are never set to true inside this class. When
     * storageError is true, saveImage stops at once with the no-memory snackbar. onResume clears
     * pendingPermissionCheck the first time it sees it set.
     */
    public boolean shouldShowRating, storageError, pendingPermissionCheck;
    public RelativeLayout rootLayout;
    /**
     * Built only when the storage permission request is denied, and cancelled in onDestroy if it
     * is still on screen.
     */
    public Dialog permissionDialog;
    public TextView statusText;
    /**
     * Shared FavouriteStore instance; onCreate reads the launch count and rating flag from it.
     */
    public FavouriteStore prefsHelper;

    static {
        NO_FLAG = 0;
    }

    /**
     * Both strings start empty rather than null, so the equals calls on them work before onCreate
     * or any click has set them.
     */
    public QuotePreviewActivity() {
        activityRef = null;
        prefsHelper = null;
        rootLayout = null;
        previewImage = null;

        shouldShowRating = false;
        toolbar = null;
        statusText = null;

        savedImageFile = null;
        fromSource = "";

        storageError = false;
        selectedAction = "";
        pendingPermissionCheck = false;
        permissionDialog = null;
        className = this.getClass().getSimpleName();
    }

    /**
     * Shows progressDialog at once and runs WallpaperSetTask one second (1000 ms) later. The task
     * gets 0 when opened from "TEXT_QUOTE" and 1 otherwise. progressDialog and fromSource must
     * already be set, as onCreate does.
     */
    public static void setWallpaperWithDelay(QuotePreviewActivity activity, String wallpaperTarget) {

        // The two branches differ only in the mode number. new Handler() with no argument binds to
        // the calling thread's Looper, so this must be called on a thread that has one, such as
        // the main thread.
        if (activity.fromSource.equals("TEXT_QUOTE")) {
            activity.progressDialog.show();
            ((new android.os.Handler())).postDelayed(new WallpaperSetTask(activity, wallpaperTarget, 0), 1000);
        }else{
            activity.progressDialog.show();
            ((new android.os.Handler())).postDelayed(new WallpaperSetTask(activity, wallpaperTarget, 1), 1000);
        }
    }

    // Save image
    public final void saveImage() {
        // Called from onClick, onRequestPermissionsResult and onResume. It stops on storageError,
        // checks each required permission, then either starts the background save or requests the
        // permissions. Any exception from these steps shows an error snackbar, dismisses
        // progressDialog and logs DOWNLOAD_FAILED.
        try {
            if (storageError) {
                AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, previewImage, getString(R.string.no_memory_error_msg));
                return;
            }

            // From API 33 (TIRAMISU) on, AppUtils.NO_PERMISSIONS is checked instead of the storage
            // permissions. An empty array leaves allPermissionsGranted true and the save goes
            // ahead.
            String[] requiredPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                    AppUtils.NO_PERMISSIONS : AppUtils.STORAGE_PERMISSIONS;

            // The loop does not stop at the first missing permission; one denied entry is enough.
            // For example, with two storage permissions where only the second is denied, the
            // result is false and the request branch runs.
            boolean allPermissionsGranted = true;
            for (String perm : requiredPermissions) {
                if (ContextCompat.checkSelfPermission(activityRef, perm) != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                }
            }

            if (allPermissionsGranted) {
                String folderName = getString(R.string.media_folder_name);
                // The target is a folder named by media_folder_name under the shared Pictures
                // directory. The boolean returned by mkdirs is not checked.
                File appMediaDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
                if (!appMediaDir.exists()) appMediaDir.mkdirs();

                // With no cached bitmap nothing is written and no dialog is shown; the user only
                // gets the error snackbar.
                if (MainActivity.cachedBitmap != null) {
                    try {
                        progressDialog.show();
                        // A fresh executor is made for each save. Calling shutdown right after
                        // execute still lets the queued task run to the end, after which the
                        // worker thread can exit. mainHandler is bound to the main looper, so
                        // whatever the task posts through it runs on the UI thread.
                        Executor bgExecutor = Executors.newSingleThreadExecutor();
                        Handler mainHandler = new Handler(Looper.getMainLooper());

                        bgExecutor.execute(new BackgroundTask(this, appMediaDir, mainHandler, 13));
                        ((ExecutorService) bgExecutor).shutdown();
                    } catch (Exception e) {
                        AppUtils.logException(e);
                        AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, previewImage, getString(R.string.error_msg));
                        AppUtils.logActivityEvent(analytics, className, "PREVIEW_SCREEN", "DOWNLOAD_FAILED");
                    }
                } else {
                    AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, previewImage, getString(R.string.error_msg));
                    AppUtils.logActivityEvent(analytics, className, "PREVIEW_SCREEN", "DOWNLOAD_FAILED");
                }
            } else {
                // Same choice as requiredPermissions, so the array requested is the array that was
                // checked.
                String[] permissionsToRequest = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                        AppUtils.NO_PERMISSIONS : AppUtils.STORAGE_PERMISSIONS;
                // 111 is the request code that onRequestPermissionsResult matches. The save
                // resumes there, or in onResume.
                requestPermissions(permissionsToRequest, 111);
                AppUtils.logActivityEvent(analytics, className, "PREVIEW_SCREEN", "REQUEST_PERM");
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, previewImage, getString(R.string.error_msg));
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logActivityEvent(analytics, className, "PREVIEW_SCREEN", "DOWNLOAD_FAILED");
        }
    }


    public final void loadAd() {
        // Called once from onCreate, before the toolbar and buttons are looked up. Exceptions are
        // only logged, so a failure here leaves the screen without an ad but does not stop
        // onCreate.
        try {
            adContainer = findViewById(R.id.ad_container);

            // When AdManager.bannerEnabled is set, a banner AdView is built here. Otherwise the
            // leaderboard fallback fills the same container.
            if (AdManager.bannerEnabled) {
                // Banner ad
                adView = new AdView(this);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(getString(R.string.admob_banner_id));
                adContainer.removeAllViews();
                adContainer.addView(adView);

                adView.loadAd(new AdRequest.Builder().build());
                adView.setAdListener(new AdLoadCallback(1, this));

            } else {
                // Fallback ad
                loadCustomAd(adContainer);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }


    /**
     * Returns without change if the container or AdManager.leaderboardList is null. The
     * container's height is taken in pixels from AdManager.leaderboardHeightPx.
     */
    public final void loadCustomAd(FrameLayout adContainer) {

        try {
            if (adContainer == null || AdManager.leaderboardList == null)
                return;

            adContainer.removeAllViews();

            // These are RelativeLayout parameters, so they take effect as written only when the
            // container's parent is a RelativeLayout. The width wraps the content, the height is
            // fixed in pixels, and the container is pinned to the parent's bottom.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, AdManager.leaderboardHeightPx);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adContainer.setLayoutParams(params);
            AdManager.showLeaderboardBanner(this, adContainer, analytics);


        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public final void onBackPressed() {
        // With ads off the activity finishes; otherwise the interstitial is shown, which
        // finishes the activity after it. Any exception still ends in finish().
        try {
            if (!AdManager.adsEnabled) {
                finish();
                return;
            }
            // The back press counts as one action for AdManager before the interstitial is
            // requested with true; onCreate passes false.
            AdManager.incrementActionCount();
            AdManager.showInterstitial(this, true);
        } catch (Exception e) {
            finish();
            AppUtils.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        // Every click vibrates and counts one action, even when the id matches no branch. Only the
        // four buttons registered in onCreate route here; optionsButton is looked up there but is
        // not given this listener.
        AppUtils.vibrateMedium(activityRef);
        AdManager.incrementActionCount();
        int id = view.getId();
        if (id == R.id.bt_save) {
            selectedAction = "SAVE";
            saveImage();
            AppUtils.logActivityEvent(analytics, className, "PREVIEW_SCREEN", "DOWNLOAD");
        } else if (id == R.id.bt_share) {
            selectedAction = "SHARE";
            try {
                // The edit tip is shown first. With no cached bitmap, nothing further happens, yet
                // SHARE_IMAGE is still logged below.
                AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, previewImage, getString(R.string.tip_edit_quote));
                if (MainActivity.cachedBitmap != null) {
                    Executor bgExecutor = Executors.newSingleThreadExecutor();
                    Handler mainHandler = new Handler(Looper.getMainLooper());

                    bgExecutor.execute(new ShareImageTask(this, 6, mainHandler));
                    ((ExecutorService) bgExecutor).shutdown();
                }
            } catch (Exception exception) {
                AppUtils.logException(exception);
                AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, previewImage, getString(R.string.error_msg));
            }
            AppUtils.logActivityEvent(analytics, className, "PREVIEW_SCREEN", "SHARE_IMAGE");
        } else if (id == R.id.bt_set_wall) {
            selectedAction = "SET_WALLPAPER";
            try {
                // The popup is inflated with the AppTheme_PopupOverlay theme through a
                // ContextThemeWrapper. Its item clicks go to a CallbackAdapter that holds this
                // activity.
                ContextThemeWrapper wrapper = new ContextThemeWrapper(this, R.style.AppTheme_PopupOverlay);
                PopupMenu popupMenu = new PopupMenu(wrapper, view);
                popupMenu.inflate(R.menu.wallpaper_action);
                popupMenu.setOnMenuItemClickListener(new CallbackAdapter(11, this));
                // A failure to show is turned into an error snackbar by the catch below.
                popupMenu.show();

            } catch (Exception e) {
                AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, previewImage, getString(R.string.error_msg));
                AppUtils.logException(e);
            }

        } else if (id == R.id.bt_preview) {
            selectedAction = "PREVIEW";
            File imageFile = savedImageFile;
            try {
                if (imageFile != null) {
                    // Passing null for the MIME types lets the media scanner infer the type from
                    // the file extension. ScanCompleteViewer is called back once the scan
                    // completes.
                    MediaScannerConnection.scanFile(getApplicationContext(),
                            new String[]{imageFile.getAbsolutePath()}, null,
                            new ScanCompleteViewer(this)
                    );
                } else {
                    AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, previewImage, getString(R.string.error_msg));
                    AppUtils.logActivityEvent(analytics, className, "PREVIEW_SCREEN", "OPEN-IMAGE_FAILED");
                }
            } catch (Exception exception) {
                AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, previewImage, getString(R.string.error_msg));
                AppUtils.logException(exception);
            }
            // VIEW_PHOTO is logged on every preview click, including the failure paths above.
            AppUtils.logActivityEvent(analytics, className, "PREVIEW_SCREEN", "VIEW_PHOTO");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rating prompt needs all of these: more than 6 launches (the 7th launch counted by
        // the splash screen qualifies), KEY_APP_RATING true, AppConfig.inAppReviewEnabled, and
        // network access.
        boolean canShowRating = false;
        // setContentView runs outside the try blocks, so an inflation failure is not caught here.
        setContentView(R.layout.activity_quote_preview);
        try {
            activityRef = this;
            rootLayout = findViewById(R.id.rl_root);
            progressDialog = AppUtils.createNoTitleDialog(activityRef);
            analytics = FirebaseAnalytics.getInstance(activityRef);
            // Errors in this first block are only logged. If FavouriteStore or the preferences
            // throw, shouldShowRating is never assigned and keeps its default of false.
            loadAd();
            // fromSource stays "" when the FROM extra is absent. setWallpaperWithDelay then takes its
            // non-"TEXT_QUOTE" branch.
            fromSource = getIntent().hasExtra("FROM") ? getIntent().getStringExtra("FROM") : "";

            prefsHelper = FavouriteStore.getInstance(getApplicationContext());
            boolean isRated = prefsHelper.preferences.getBoolean("KEY_APP_RATING", false);
            int launchCount = prefsHelper.preferences.getInt("KEY_APP_LAUNCH_COUNT", 0);
            if (launchCount > 6 && isRated && AppConfig.inAppReviewEnabled && AppUtils.isNetworkAvailable(this))
                canShowRating = true;
            shouldShowRating = canShowRating;
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // A failure in this block can leave later buttons without listeners, because the steps
        // after the throwing line are skipped. The user sees one error snackbar.
        try {
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new ActionClickListener(this, 0));
            previewImage = findViewById(R.id.iv_photo);
            saveButton = findViewById(R.id.bt_save);
            shareButton = findViewById(R.id.bt_share);
            wallpaperButton = findViewById(R.id.bt_set_wall);
            previewButton = findViewById(R.id.bt_preview);
            statusText = findViewById(R.id.tv_status);
            optionsButton = findViewById(R.id.bt_options);

            // A missing bitmap is reported with a snackbar, but the buttons are still wired; save
            // and share then check the bitmap again on their own.
            if (MainActivity.cachedBitmap != null) {
                previewImage.setImageBitmap(MainActivity.cachedBitmap);
            } else {
                AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, previewImage, getString(R.string.error_msg));
            }

            saveButton.setOnClickListener(this);
            shareButton.setOnClickListener(this) ;
            wallpaperButton.setOnClickListener(this);
            previewButton.setOnClickListener(this) ;
            AdManager.showInterstitial(this, false);
            // DelayedActionTask runs after AppUtils.delayMs on the main thread's looper, since
            // onCreate runs there.
            new Handler().postDelayed(new DelayedActionTask(this, 1), AppUtils.delayMs);
            // For example, this logs "FROM: TEXT_QUOTE", or just "FROM: " when the extra was
            // absent.
            AppUtils.logActivityEvent(analytics, className, "PREVIEW_SCREEN",
                    "FROM: " + fromSource);
        } catch (Exception e) {
            AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, previewImage, getString(R.string.error_msg));
            AppUtils.logException(e);
        }
        if (shouldShowRating) {
            try {
                // The application context is preferred for the ReviewManager, and the activity is
                // used only if it is null.
                Context context = getApplicationContext();
                if (context == null) {
                    context = this;
                }
                // Play In-App Review: the review info is requested, and ReviewFlowLauncher
                // launches the review flow over this activity once it arrives.
                ReviewManager reviewManager = ReviewManagerFactory.create(context);
                reviewManager.requestReviewFlow().addOnCompleteListener(new ReviewFlowLauncher(reviewManager, this));
            } catch (Exception exception) {
                AppUtils.logException(exception);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            // Drops the static references so the bitmaps are no longer held after this screen
            // closes. A later launch without MainActivity refilling them shows the error snackbar.
            if (MainActivity.cachedBitmap != null) MainActivity.cachedBitmap = null;
            if (MainActivity.cachedPreviewBitmap != null) MainActivity.cachedPreviewBitmap = null;

            // Cancelling a dialog that is still showing keeps its window from staying attached to
            // the destroyed activity.
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.cancel();
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }

    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 111) {
            // Only the first result is examined, and saveImage rechecks every permission itself.
            // An empty result array, as Android returns when the request is cancelled, takes the
            // dialog branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (selectedAction.equals("SAVE")) saveImage();
                AppUtils.logActivityEvent(analytics, className, "PREVIEW_SCREEN", "GRANTED_PERM");
            } else {
                try {
                    // setCancelable(false) means Back and outside taps do not close the dialog.
                    // Its three buttons are handled by ActionClickListener instances holding this
                    // activity, with codes 1 to 3.
                    permissionDialog = new Dialog(this, R.style.AppTheme_DialogResultCloseStyle);
                    permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    permissionDialog.setCancelable(false);
                    permissionDialog.setContentView(R.layout.dialog_grant_permission);
                    permissionDialog.getWindow().getAttributes().windowAnimations = R.style.AppTheme_SlideUp;
                    permissionDialog.getWindow().setBackgroundDrawableResource(R.color.dialog_background);
                    TextView dialogTitle = permissionDialog.findViewById(R.id.tv_title);
                    AppCompatImageView closeButton = permissionDialog.findViewById(R.id.bt_close);
                    MaterialButton cameraButton = permissionDialog.findViewById(R.id.bt_camera);
                    MaterialButton galleryButton = permissionDialog.findViewById(R.id.bt_gallery);
                    // The title string is formatted with the app name as its argument.
                    dialogTitle.setText(getString(R.string.dialog_permission_title, getResources().
                            getString(R.string.app_name)));
                    cameraButton.setOnClickListener(new ActionClickListener(this, 1));
                    galleryButton.setOnClickListener(new ActionClickListener(this, 2));
                    closeButton.setOnClickListener(new ActionClickListener(this
                            , 3));
                    permissionDialog.show();
                    AppUtils.logActivityEvent(analytics, className, "PREVIEW_SCREEN", "STORAGE_DIALOG_SHOW");
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The flag is cleared before the check, so each setting triggers at most one retry. The
        // permission check repeats saveImage's, and the save runs only when every permission is
        // granted and the last action was "SAVE".
        if (pendingPermissionCheck) {
            pendingPermissionCheck = false;
            boolean allGranted = true;
            String[] perms = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                    AppUtils.NO_PERMISSIONS : AppUtils.STORAGE_PERMISSIONS;
            for (String perm : perms) {
                if (ContextCompat.checkSelfPermission(activityRef, perm) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
            if (allGranted && selectedAction.equals("SAVE")) saveImage();
        }
    }
}
