/*
 * Shows one quote from a shared list on a full-screen background and lets the user restyle it,
 * swipe between quotes, mark favourites and pick a wallpaper. onCreate reads the story from intent
 * extras and picks the background: a chosen solid color first, then an online image, then an
 * indexed one. It then binds the views to onClick and fills the color and font lists. onClick
 * hands each control to helpers that change the views and write static state in MainActivity such
 * as textColor, quoteTextSize, isAllCaps and textQuotes. Read and favourite changes are queued as
 * FieldUpdateRequest tasks on BackgroundExecutor and mirrored into textQuotes.
 */
package com.galnonia.psychologicalfactsmulti.activities;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import app.ads.AppUtils;

import app.ads.AdManager;

import app.ads.AppConfig;

import app.ads.FavouriteStore;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jaredrummler.android.colorpicker.ColorShape;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;

import requests.FieldUpdateRequest;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.notify.NotificationHelper;

import com.bumptech.glide.Glide;
import androidx.appcompat.widget.PopupMenu;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.models.NotificationItem;

import com.google.android.gms.ads.AdView;

import base.BaseActivity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Arrays;

import androidx.appcompat.view.ContextThemeWrapper;

import androidx.preference.PreferenceManager;

import listeners.AdapterListener;

import ads.util.CallbackAdapter;

import app.handlers.MultiCallback;

import app.listeners.UiCallbackHandler;

import app.ui.actions.DetailTask;
import app.ui.actions.DetailSwipeListener;

import adapters.ColorAdapter;
import app.adapter.OptionAdapter;

import gestures.TextTouchListener;

import app.executor.BackgroundExecutor;
import db.DbTask;

/**
 * One onClick serves every control bound in onCreate and dispatches by view id, and the
 * ColorPickerDialogListener methods receive the solid background color chosen in the dialog that
 * openColorPicker shows. Most methods catch Exception and only log it, so a failure usually leaves
 * the screen as it was rather than closing it.
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener, ColorPickerDialogListener {
    /**
     * Static, so it is shared by every instance; onCreate copies AppConfig.fontFiles into it, and
     * both setupFontList and the saved-font check read it, so it must be set before either runs.
     */
    public static String[] fontFiles = null;
    /**
     * Passed as the screen argument of the analytics events logged here.
     */
    public final String screenName = getClass().getSimpleName();
    /**
     * Set in onCreate from FavouriteStore.getInstance; it supplies the swipe-hint flag and saved
     * font on open, receives the swipe-hint flag in navigateStory and the font in onDestroy, and
     * is handed to the rating dialog.
     */
    public FavouriteStore favouriteStore = null;
    /**
     * Assigned this in onCreate; applyBackgroundColor passes it to Glide and onActivityResult
     * passes it to AppConfig.setAssetBackground, so those paths need onCreate to have run first.
     */
    public com.galnonia.psychologicalfactsmulti.activities.DetailActivity activity = null; // reference to same activity
    public TextView quoteText = null; // text view
    public RecyclerView colorList = null; // color list view
    /**
     * Derived, never chosen directly: round(100 / (opacityValues.length - 1) * opacityIndex). With
     * 21 entries and step 16 this gives round(5.0 * 16) = 80.
     */
    public int opacityPercent = 0; // opacity in percentage
    /**
     * The DetailSwipeListener is attached to this layout in onCreate, while quoteText gets its own
     * TextTouchListener.
     */
    public RelativeLayout swipeArea = null; // relative layout with root layout for swipe area
    /**
     * Created in onCreate; shown by showDownloadOptions and onActivityResult and closed through
     * AppUtils.dismissSafely on their error and finish paths.
     */
    public Dialog loadingDialog = null; // loading dialog
    /**
     * Current story state, replaced as a group by navigateStory. storyRead and storyFavourite hold
     * "1" or "0" and are compared with equals, so a missing extra leaves them null and the first
     * comparison throws inside onCreate's catch.
     */
    public String storyId; // story id
    public String storyText; // story text
    public String storyRead; // story read
    public String storyFavourite; // story favourite
    public RelativeLayout rootLayout = null; // root layout
    public LinearLayout contentLayout = null; // content layout
    public AppCompatImageView backgroundImage = null; // background image
    public View backgroundView = null; // background view
    /**
     * Created in onCreate; its target is cast to MultiCallback and handed to each DbTask.
     * onDestroy calls flushQueue on it and then drops it.
     */
    public UiCallbackHandler databaseSession = null; // callback handler
    public AppCompatImageView favouriteIcon = null; // favourite icon
    public AppCompatImageView menuIcon = null; // menu icon
    public AppCompatImageView backgroundIcon = null; // background icon
    public AppCompatImageView downloadIcon = null; // download icon
    public AppCompatImageView fontIcon = null; // font icon
    public AppCompatImageView wallpaperIcon = null; // wallpaper icon
    public RelativeLayout readerView = null; // reader view relative layout
    public TextView decreaseFontButton = null; // decrease font text
    public TextView increaseFontButton = null; // increase font text
    public TextView fontSizeLabel = null; // font size text
    public TextView opacityLabel = null; // opacity text
    public RecyclerView fontList = null; // font recycler view
    public TextView sizeTab = null; // size tab
    public TextView colorTab = null; // color tab
    public TextView fontTab = null; // font tab
    public TextView alignmentTab = null; // alignment tab
    public TextView opacityTab = null; // opacity tab
    public LinearLayout sizePanel = null; // size control panel
    public LinearLayout colorPanel = null; // color control panel
    public LinearLayout fontPanel = null; // font control panel
    public LinearLayout alignmentPanel = null; // alignment control panel
    public LinearLayout opacityPanel = null; // opacity control panel
    public AppCompatImageView closeReaderIcon = null; // close reader icon
    public AppCompatImageView alignLeftButton = null; // left align button
    public AppCompatImageView alignCenterButton = null; // center align button
    public AppCompatImageView alignRightButton = null; // right align button
    public AppCompatImageView underlineButton = null; // underline button
    public AppCompatImageView allCapsButton = null; // all caps button
    public AppCompatImageView opacityUpButton = null; // opacity up button
    public AppCompatImageView opacityDownButton = null; // opacity down button
    public FirebaseAnalytics analytics = null; // firebase analytics
    public FrameLayout bannerContainer = null; // banner container layout
    public AdView bannerAdView = null; // banner ad view
    public ColorAdapter colorAdapter = null; // adapter for color list
    public OptionAdapter fontAdapter = null; // adapter for font list
    public int selectedColorIndex = 0; // index of selected color
    public int selectedFontIndex = 0; // index of selected font
    /**
     * Moved with wrap-around by navigateStory and used to index MainActivity.textQuotes when
     * marking read or favourite, so it must stay within that list's bounds.
     */
    public int storyIndex; // index of current story
    /**
     * Read from STORY_POS with default 0 and copied into storyIndex once in onCreate.
     */
    public int initialIndex; // story position passed in the intent
    /**
     * Loaded from KEY_SWIPE_UP_DOWN_QUOTE_TOAST. navigateStory writes true to that preference once
     * MainActivity.launchCount is above 3, but leaves this field as loaded.
     */
    public boolean hasSeenSwipeHint = false; // has seen a swipe hint
    /**
     * Mirrors the underline paint flag so the underline button can toggle it; it starts false on
     * every open, unlike the all-caps state kept in MainActivity.isAllCaps.
     */
    public boolean isUnderlined = false; // underline flag
    public boolean isReminderShown = false;
    /**
     * Empty until the first upper-casing; the all-caps toggle restores from it only when it is
     * non-empty.
     */
    public String originalText = ""; // text before upper-casing
    /**
     * onDestroy saves it as DETAIL_FONT_STYLE only when non-empty, and onCreate reads that key
     * back into fontStyle on the next open.
     */
    public String savedFontStyle = ""; // detail font style
    /**
     * Starts from DETAIL_FONT_STYLE with default raleway.ttf; a name not found in fontFiles is
     * replaced by fontFiles[1] before the typeface is loaded.
     */
    public String fontStyle = ""; // font style
    /**
     * Only its presence matters in onCreate: -1 means no STORY_BG_ID extra, and currentId then
     * starts at 0 instead of AppConfig.backgroundIndex.
     */
    public int backgroundId = -1; // background id
    /**
     * The overlay step, an index into opacityValues: static, so the step the user chose carries
     * over to the next quote screen. 16 keeps the step the screen used to start at.
     */
    public static int opacityIndex = 16; // opacity index
    /**
     * Filled from R.array.text_colors by setupColorList; entries 0 and 1 also serve as replacement
     * text colors when the background changes, so those paths need at least two entries.
     */
    public String[] colorValues = null; // color values
    /**
     * Overlay color strings parsed with Color.parseColor, loaded from R.array.opacity_values in
     * onCreate; the opacity methods index it and divide by its length minus 1 to get a percentage.
     */
    public String[] opacityValues = null; // opacity values
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED; launchGallery launches it, and the cropped result goes to
     * AdapterListener(12, this), not to onActivityResult.
     */
    public final ActivityResultLauncher<CropImageContractOptions> pickerLauncher =
            registerForActivityResult(
                    new CropImageContract(),
                    new AdapterListener(12, this));

    /**
     * Renders a view into a new bitmap the size of the screen, whatever size the view had. EXACTLY
     * specs force its width and height to the display's pixels, so a 1080 by 2340 screen gives a
     * 1080 x 2340 ARGB_8888 bitmap of about 10 MB at 4 bytes a pixel. The view keeps the forced
     * layout after the call.
     */
    public static Bitmap captureView(com.galnonia.psychologicalfactsmulti.activities.DetailActivity activity, View view) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        view.measure(
                View.MeasureSpec.makeMeasureSpec(
                        displayMetrics.widthPixels,
                        View.MeasureSpec.EXACTLY
                ),
                View.MeasureSpec.makeMeasureSpec(
                        displayMetrics.heightPixels,
                        View.MeasureSpec.EXACTLY
                )
        );
        // layout must follow measure: draw uses the bounds set here, and without it the view would
        // draw at its old bounds rather than the measured size.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap createBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(createBitmap));
        return createBitmap;
    }

    /**
     * Shows the Copy / Share popup on the menu icon. A failure is shown as the generic error
     * snackbar.
     */
    public final void showPopupMenu(View anchor) {
        try {
            // The wrapper applies DetailPopupTheme to the popup alone, leaving the activity theme
            // unchanged.
            ContextThemeWrapper context = new ContextThemeWrapper(this, R.style.DetailPopupTheme);
            PopupMenu popup = new PopupMenu(context, anchor);
            popup.inflate(R.menu.menu_detail_popup);
            // Item clicks go to UiCallbackHandler with code 7 and this activity.
            popup.setOnMenuItemClickListener(new UiCallbackHandler(7, this));
            popup.show();
        } catch (Exception e) {
            AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, contentLayout, getResources().getString(R.string.msg_error_generic));
            AppUtils.logException(e);
        }
    }

    /**
     * Picks a text size in sp from the character count: the longer the text, the smaller the size,
     * from 31 for 11 to 30 characters down to 15 above 480. Text of 10 characters or fewer falls
     * through every branch and keeps the starting 24. Example: 200 characters is above 185 but not
     * above 220, so 24; 95 characters gives 27. A null text throws at length(), before the try, so
     * the caller must catch it.
     */
    public final float computeFontSize(String text) {
        float size = 24f;
        int length = text.length();
        try {
            // longer text gets a smaller size
            if (length > 480) {
                size = 15f;
            } else if (length > 450) {
                size = 16f;
            } else if (length > 400) {
                size = 17f;
            } else if (length > 360) {
                size = 18f;
            } else if (length > 340) {
                size = 19f;
            } else if (length > 300) {
                size = 20f;
            } else if (length > 260) {
                size = 21f;
            } else if (length > 240) {
                size = 22f;
            } else if (length > 220) {
                size = 23f;
            } else if (length > 185) {
                size = 24f;
            } else if (length > 140) {
                size = 25f;
            } else if (length > 110) {
                size = 26f;
            } else if (length > 90) {
                size = 27f;
            } else if (length > 70) {
                size = 28f;
            } else if (length > 50) {
                size = 29f;
            } else if (length > 30) {
                size = 30f;
            } else if (length > 10) {
                size = 31f;
            }
        } catch (Exception e) {
            AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, contentLayout, getResources().getString(R.string.msg_error_generic));
            AppUtils.logException(e);
        }
        // Writing the shared size here keeps the reader panel's label and the 15 to 50 step
        // buttons starting from the automatic size.
        MainActivity.quoteTextSize = size;
        return size;
    }

    /**
     * Hides the reader panel with GONE; an already gone panel is left alone, and a null readerView
     * is only logged.
     */
    public final void hideReader() {
        try {
            // INVISIBLE counts as open too, matching the font icon, which treats INVISIBLE and
            // GONE alike when deciding to show the panel.
            if (readerView.getVisibility() == View.VISIBLE || readerView.getVisibility() == View.INVISIBLE) {
                readerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Opens the cropper with a square crop the user cannot change, taking images from the gallery
     * and not the camera.
     */
    public final void launchGallery() {
        CropImageOptions pickerOptions = new CropImageOptions();
        CropImageContractOptions pickerRequest = new CropImageContractOptions(null, pickerOptions);
        pickerOptions.aspectRatioX = 1;
        pickerOptions.aspectRatioY = 1;
        pickerOptions.fixAspectRatio = true;
        pickerOptions.imageSourceIncludeGallery = true;
        pickerOptions.imageSourceIncludeCamera = false;
        // The analytics event is logged as soon as the picker is launched, whether or not an image
        // is then picked; the crop result arrives in the callback registered with pickerLauncher.
        pickerLauncher.launch(pickerRequest);
        AppUtils.logActivityEvent(analytics, screenName, "DETAIL_TEXT_QUOTE", "GALLERY");
    }

    /**
     * Exactly one panel is made visible, and its tab gets color R.color.tab_text_active while the
     * other four get R.color.tab_text_inactive. An unknown key changes nothing but still vibrates.
     */
    public final void showSettingsTab(String tab) {
        try {
            AppUtils.vibrateShort(this);
            // The five cases differ only in which panel is VISIBLE and which tab is active, so a
            // new panel needs a line in every case.
            switch (tab) {
                case "alignment":
                    sizePanel.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.GONE);
                    fontPanel.setVisibility(View.GONE);
                    alignmentPanel.setVisibility(View.VISIBLE);
                    opacityPanel.setVisibility(View.GONE);
                    sizeTab.setTextColor(getResources().getColor(R.color.tab_text_inactive));
                    colorTab.setTextColor(getResources().getColor(R.color.tab_text_inactive));
                    fontTab.setTextColor(getResources().getColor(R.color.tab_text_inactive));
                    alignmentTab.setTextColor(getResources().getColor(R.color.tab_text_active));
                    opacityTab.setTextColor(getResources().getColor(R.color.tab_text_inactive));
                    AppUtils.logActivityEvent(analytics, screenName, "TEXT_SETTINGS", "ALIGNMENT");
                    return;
                case "bg_opacity":
                    sizePanel.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.GONE);
                    fontPanel.setVisibility(View.GONE);
                    alignmentPanel.setVisibility(View.GONE);
                    opacityPanel.setVisibility(View.VISIBLE);
                    sizeTab.setTextColor(getResources().getColor(R.color.tab_text_inactive));
                    colorTab.setTextColor(getResources().getColor(R.color.tab_text_inactive));
                    fontTab.setTextColor(getResources().getColor(R.color.tab_text_inactive));
                    alignmentTab.setTextColor(getResources().getColor(R.color.tab_text_inactive));
                    opacityTab.setTextColor(getResources().getColor(R.color.tab_text_active));
                    AppUtils.logActivityEvent(analytics, screenName, "TEXT_SETTINGS", "BG_OPACITY");
                    return;
                case "color":
                    sizePanel.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.VISIBLE);
                    fontPanel.setVisibility(View.GONE);
                    alignmentPanel.setVisibility(View.GONE);
                    opacityPanel.setVisibility(View.GONE);
                    sizeTab.setTextColor(getResources().getColor(R.color.tab_text_inactive));
                    colorTab.setTextColor(getResources().getColor(R.color.tab_text_active));
                    fontTab.setTextColor(getResources().getColor(R.color.tab_text_inactive));
                    alignmentTab.setTextColor(getResources().getColor(R.color.tab_text_inactive));
                    opacityTab.setTextColor(getResources().getColor(R.color.tab_text_inactive));
                    AppUtils.logActivityEvent(analytics, screenName, "TEXT_SETTINGS", "COLOR");
                    return;
                case "font":
                    sizePanel.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.GONE);
                    fontPanel.setVisibility(View.VISIBLE);
                    alignmentPanel.setVisibility(View.GONE);
                    opacityPanel.setVisibility(View.GONE);
                    sizeTab.setTextColor(getResources().getColor(R.color.tab_text_inactive));
                    colorTab.setTextColor(getResources().getColor(R.color.tab_text_inactive));
                    fontTab.setTextColor(getResources().getColor(R.color.tab_text_active));
                    alignmentTab.setTextColor(getResources().getColor(R.color.tab_text_inactive));
                    opacityTab.setTextColor(getResources().getColor(R.color.tab_text_inactive));
                    AppUtils.logActivityEvent(analytics, screenName, "TEXT_SETTINGS", "FONT");
                    return;
                case "size":
                    sizePanel.setVisibility(View.VISIBLE);
                    colorPanel.setVisibility(View.GONE);
                    fontPanel.setVisibility(View.GONE);
                    alignmentPanel.setVisibility(View.GONE);
                    opacityPanel.setVisibility(View.GONE);
                    sizeTab.setTextColor(getResources().getColor(R.color.tab_text_active));
                    colorTab.setTextColor(getResources().getColor(R.color.tab_text_inactive));
                    fontTab.setTextColor(getResources().getColor(R.color.tab_text_inactive));
                    alignmentTab.setTextColor(getResources().getColor(R.color.tab_text_inactive));
                    opacityTab.setTextColor(getResources().getColor(R.color.tab_text_inactive));
                    AppUtils.logActivityEvent(analytics, screenName, "TEXT_SETTINGS", "SIZE");
                    return;
                default:
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Hides the quote and banner, shows the loading dialog, then runs DetailTask with code 0 one
     * second later. If hiding fails the error is logged and the dialog still shows; only when
     * logging that failure also throws does the method close the dialog, show the error snackbar
     * and return without scheduling the task.
     */
    public final void showDownloadOptions() {
        try {
            if (contentLayout.getVisibility() == View.VISIBLE) {
                contentLayout.setVisibility(View.INVISIBLE);
            }
            if (bannerContainer != null && bannerContainer.getVisibility() == View.VISIBLE) {
                bannerContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            try {
                AppUtils.logException(e);
            } catch (Exception e2) {
                AppUtils.logException(e2);
                AppUtils.dismissSafely(loadingDialog);
                AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, contentLayout, getResources().getString(R.string.msg_error_generic));
                return;
            }
        }
        try {
            loadingDialog.show();
            // Handler() with no argument binds to the calling thread's Looper, here the main
            // thread, so the task runs on the UI thread after 1000 ms.
            new Handler().postDelayed(new DetailTask(this, 0), 1000L);
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(loadingDialog);
            AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, contentLayout, getResources().getString(R.string.msg_error_generic));
        }
    }

    /**
     * Upper-cases only while MainActivity.isAllCaps is set, the flag the all-caps toggle
     * flips. The text before upper-casing is kept in originalText so the toggle can restore it.
     */
    public final void applyUppercase() {
        try {
            if (MainActivity.isAllCaps) {
                // Saving before upper-casing is what lets the all-caps toggle restore the
                // mixed-case text; callers must call this before putting storyText on screen.
                originalText = storyText;
                storyText = storyText.toUpperCase();
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Fills the background with a bottom-to-top gradient built from a hex color given with or
     * without a leading '#'. Example: "ff3366cc" becomes "#ff3366cc", parsed as alpha ff and RGB
     * 3366cc. An unparseable string throws in parseColor, is logged, and leaves the background and
     * overlay untouched.
     */
    public final void applyBackgroundColor(String color) {
        try {
            GradientDrawable.Orientation orientation = GradientDrawable.Orientation.BOTTOM_TOP;
            String hexColor = color;
            if (!hexColor.contains("#")) {
                hexColor = "#".concat(hexColor);
            }
            if (!hexColor.contains("#")) {
                hexColor = "#".concat(hexColor);
            }
            int startColor = Color.parseColor(hexColor);
            if (!color.contains("#")) {
                color = "#".concat(color);
            }
            int baseColor = Color.parseColor(!color.contains("#") ? "#".concat(color) : color);

            // second gradient color, taken through HSV
            float[] hsv = new float[3];
            Color.colorToHSV(baseColor, hsv);
            hsv[2] *= 1f; // Value component of the color
            int darkenedColor = Color.HSVToColor(hsv);

            // Corner radius 0 keeps square edges on the full-screen fill.
            GradientDrawable gradientDrawable = new GradientDrawable(orientation, new int[]{startColor, darkenedColor});
            gradientDrawable.setCornerRadius(0f);
            // Glide shows the placeholder until the drawable is set and cross-fades to it; it
            // needs the activity field set by onCreate.
            Glide.with(activity).load(gradientDrawable).placeholder(R.drawable.detail_bg_placeholder).transition(DrawableTransitionOptions.withCrossFade()).into(backgroundImage);

            // Moves the overlay to the last step, the clear end of opacityValues, so the picked
            // color shows without the overlay over it; this also stores that step in the shared
            // opacityIndex.
            applyOpacity((opacityValues.length-1));

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Moves the overlay one step and refreshes the percentage label. Example with 21 values: step
     * 19 plus "increase" gives 20 and round(5.0 * 20) = 100%; another "increase" leaves 20. Any
     * other direction string changes nothing but still redraws the label.
     */
    public final void adjustOpacity(String direction) {
        try {
            if (direction.equals("increase")) {
                // opacityValues runs from an opaque overlay (0) to a clear one (last), and the
                // percent shows how much of the background comes through: "increase" steps
                // towards the clear end and "decrease" back. The index stays within 0 to
                // opacityValues.length - 1.
                if (opacityIndex < opacityValues.length - 1 && opacityIndex >= 0) {
                    opacityIndex++;
                    backgroundView.setBackgroundColor(Color.parseColor(opacityValues[opacityIndex]));
                }
                AppUtils.logActivityEvent(analytics, screenName, "TEXT_SETTINGS", "OPACITY_INCREASE");
            } else if (direction.equals("decrease")) {
                // An index outside the range, which applyOpacity can store, satisfies neither
                // check, so both directions leave it as it is.
                if (opacityIndex > 0 && opacityIndex < opacityValues.length) {
                    opacityIndex--;
                    backgroundView.setBackgroundColor(Color.parseColor(opacityValues[opacityIndex]));
                }
                AppUtils.logActivityEvent(analytics, screenName, "TEXT_SETTINGS", "OPACITY_DECREASE");
            }
            // Computed in double before rounding: with 33 entries, 100d / 32 * 16 is 50.0, and
            // with 21 entries step 7 gives 35.0.
            opacityPercent = (int) Math.round((100d / (opacityValues.length - 1)) * opacityIndex);
            opacityLabel.setText(opacityPercent + "%");
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Skipped unless the container exists and AdManager.leaderboardList is set. Old children are
     * removed first so repeated calls do not stack banners. Width is wrap_content, height is
     * AdManager.leaderboardHeightPx in pixels, and the banner is aligned to the parent's bottom.
     */
    public final void loadBanner(FrameLayout container) {
        try {
            if (container != null && AdManager.leaderboardList != null) {
                container.removeAllViews();
                // These are RelativeLayout params, so the container's height and bottom rule take
                // effect only when its parent is a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AdManager.leaderboardHeightPx);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                container.setLayoutParams(layoutParams);
                AdManager.showLeaderboardBanner(this, container, analytics);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Flips the favourite flag, queues it as a background DbTask, then updates the icon, the
     * snackbar and the matching item in MainActivity.textQuotes. Any value other than "0" counts
     * as set, so "1" becomes "0" and "0" becomes "1"; a null flag throws at equals and shows the
     * generic error snackbar. Adding a favourite may offer the rating dialog, only when the FROM
     * extra is missing or empty.
     */
    public final void toggleFavourite() {
        String newValue = "0";
        try {
            if (storyFavourite.equals("0")) {
                newValue = "1";
            }
            storyFavourite = newValue;
            MultiCallback repository = (MultiCallback) databaseSession.target;
            FieldUpdateRequest update = new FieldUpdateRequest("FAVOURITE", newValue, storyId);
            // The write is queued before the icon and list are updated, so a later failure in this
            // method does not undo it.
            BackgroundExecutor.execute(new DbTask(repository, update, 0));
            String message = "";
            if (storyFavourite.equals("1")) {
                favouriteIcon.setImageResource(R.drawable.ic_favourite_on);
                message = getString(R.string.msg_favourite_added);
                if ((this.getIntent().hasExtra("FROM") ? this.getIntent().getStringExtra("FROM") : "").isEmpty()) {
                    AppUtils.maybeShowRatingDialog(this, favouriteStore, loadingDialog, analytics);
                }
            } else {
                favouriteIcon.setImageResource(R.drawable.ic_favourite_off);
                message = getString(R.string.msg_favourite_removed);
            }

            // storyIndex must lie inside textQuotes; an out-of-range index throws here and the
            // error snackbar replaces the confirmation.
            if (MainActivity.textQuotes != null && MainActivity.textQuotes.size() > 0) {
                MainActivity.textQuotes.get(storyIndex).setFavourite(storyFavourite);
            }
            // 500 is passed as the snackbar duration argument, in place of the LENGTH_SHORT used
            // for errors.
            AppUtils.showSnackbar(500, rootLayout, contentLayout, message);
        } catch (Exception e) {
            AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, contentLayout, getResources().getString(R.string.msg_error_generic));
            AppUtils.logException(e);
        }
    }

    /**
     * Sets the overlay to opacityValues[progress] and records progress as the shared step in
     * opacityIndex. An out-of-range progress is caught by the inner try and leaves the
     * overlay color as it was.
     */
    public final void applyOpacity(int progress) {
        try {
            int maxIndex = opacityValues.length - 1;
            // The inner try keeps a bad index or color string from skipping the steps below, so
            // opacityIndex and the label still change.
            try {
                backgroundView.setBackgroundColor(Color.parseColor(opacityValues[progress]));
            } catch (Exception e) {
                AppUtils.logException(e);
            }
            opacityIndex = progress;
            // Example with 21 values: progress 8 gives round(5.0 * 8) = 40%, the step
            // onActivityResult and the background button use after clearing a solid color.
            opacityPercent = (int) Math.round((100d / maxIndex) * progress);
            // applyBackgroundColor can run from onCreate before opacityLabel is looked up, so the
            // label is null-checked.
            if (opacityLabel != null) {
                opacityLabel.setText(opacityPercent + "%");
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Builds the horizontal font picker: one Typeface per entry of fontFiles, loaded from
     * assets/fonts/, given to an OptionAdapter of type 0 with the current selection. A font file
     * missing from assets throws from createFromAsset, and the list is then left without an
     * adapter.
     */
    public final void setupFontList() {
        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            // setHasFixedSize tells the RecyclerView that item changes do not change its own size,
            // sparing it full relayouts.
            fontList.setHasFixedSize(true);
            fontList.setLayoutManager(linearLayoutManager);
            Typeface[] typefaceArr = new Typeface[fontFiles.length];
            for (int i = 0; i < fontFiles.length; i++) {
                typefaceArr[i] = Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[i]);
            }
            OptionAdapter adapter = new OptionAdapter(0);
            adapter.selectedPosition = this.selectedFontIndex;
            adapter.items = typefaceArr;
            adapter.detailActivity = this;
            fontAdapter = adapter;
            fontList.setAdapter(adapter);
            // The adapter's languageActivity callback is MultiCallback with code 12 and this
            // activity, set after the adapter is attached.
            fontAdapter.languageActivity = new MultiCallback(12, this);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Selects the entry of string array R.array.text_colors that equals MainActivity.textColor
     * exactly, with case mattering. With no match, the previous selectedColorIndex is kept.
     */
    public final void setupColorList() {
        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            colorList.setHasFixedSize(true);
            colorList.setLayoutManager(linearLayoutManager);
            // Later readers of colorValues, such as the background-change paths, depend on this
            // assignment.
            colorValues = getResources().getStringArray(R.array.text_colors);
            // A null or empty textColor skips the search entirely.
            if (MainActivity.textColor != null && !MainActivity.textColor.isEmpty()) {
                int i = 0;
                while (true) {
                    if (i >= colorValues.length) {
                        break;
                    } else if (colorValues[i].equals(MainActivity.textColor)) {
                        selectedColorIndex = i;
                        break;
                    } else {
                        i++;
                    }
                }
            }
            ColorAdapter adapter = new ColorAdapter();
            adapter.selectedIndex = selectedColorIndex;
            adapter.colors = colorValues;
            colorAdapter = adapter;
            colorList.setAdapter(adapter);
            // Color taps go to CallbackAdapter with code 7 and this activity.
            colorAdapter.listener = new CallbackAdapter(7, this);
            // Refreshes the opacity label from the shared step, so it needs opacityValues, which
            // onCreate loads before calling this.
            opacityPercent = (int) Math.round((100d / (opacityValues.length - 1)) * opacityIndex);
            opacityLabel.setText(opacityPercent + "%");
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Handles five text options despite its name: gravity left, center or right, the underline
     * toggle and the all-caps toggle; other keys do nothing. Each branch logs its own
     * TEXT_SETTINGS event.
     */
    public final void applyAlignment(String position) {
        try {
            switch (position) {
                case "left":
                    quoteText.setGravity(Gravity.LEFT);
                    AppUtils.logActivityEvent(analytics, screenName, "TEXT_SETTINGS", "GRAVITY_LEFT");
                    return;
                case "center":
                    quoteText.setGravity(Gravity.CENTER);
                    AppUtils.logActivityEvent(analytics, screenName, "TEXT_SETTINGS", "GRAVITY_CENTER");
                    return;
                case "right":
                    quoteText.setGravity(Gravity.RIGHT);
                    AppUtils.logActivityEvent(analytics, screenName, "TEXT_SETTINGS", "GRAVITY_RIGHT");
                    return;
                case "underline":
                    if (isUnderlined) {
                        // Only the underline bit is cleared or set, keeping the other paint flags
                        // such as anti-aliasing.
                        quoteText.setPaintFlags(quoteText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                        isUnderlined = false;
                    } else {
                        quoteText.setPaintFlags(quoteText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        isUnderlined = true;
                    }
                    AppUtils.logActivityEvent(analytics, screenName, "TEXT_SETTINGS", "UNDERLINE");
                    return;
                case "allCaps":
                    // Example: isAllCaps true and originalText "Be kind" restores "Be kind" and
                    // clears the flag. When originalText is empty, as after a fresh open with caps
                    // off, the text is upper-cased and the flag set. Because isAllCaps lives in
                    // MainActivity, the choice carries over to the next quote screen through
                    // applyUppercase.
                    if (MainActivity.isAllCaps && !originalText.isEmpty()) {
                        storyText = originalText;
                        MainActivity.isAllCaps = false;
                    } else {
                        originalText = storyText;
                        storyText = storyText.toUpperCase();
                        MainActivity.isAllCaps = true;
                    }
                    // Set through Html.fromHtml, so markup in storyText is rendered rather than
                    // shown as tags.
                    quoteText.setText(Html.fromHtml(storyText));
                    AppUtils.logActivityEvent(analytics, screenName, "TEXT_SETTINGS", "ALL_CAPS");
                    return;
                default:
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Loads the background from a URL with a placeholder, Glide's automatic disk caching and a
     * cross-fade. When the text color is "#000000" in any case, it switches the text to the first
     * entry of text_colors and saves that as MainActivity.textColor.
     */
    public final void loadBackgroundImage(String url) {
        try {
            Glide.with(this).load(url).placeholder(R.drawable.detail_bg_placeholder).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .transition(DrawableTransitionOptions.withCrossFade()).into(backgroundImage);
            if (MainActivity.textColor.equalsIgnoreCase("#000000")) {
                quoteText.setTextColor(Color.parseColor(colorValues[0]));
                MainActivity.textColor = colorValues[0];
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Shows the preset color dialog with custom colors, circular swatches and an alpha slider,
     * starting on black; the pick is delivered to onColorSelected.
     */
    public final void openColorPicker() {
        try {
            ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
            builder.setDialogType(ColorPickerDialog.TYPE_PRESETS);
            builder.setAllowPresets(true);
            builder.setAllowCustom(true);
            builder.setColorShape(ColorShape.CIRCLE);
            builder.setColor(Color.BLACK);
            builder.setShowAlphaSlider(true);
            builder.show(this);
            AppUtils.logActivityEvent(analytics, screenName, "DETAIL_TEXT_QUOTE", "COLOR_PICKER");
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * "LEFT" moves to the next story and any other value to the previous one, both wrapping
     * around. With 5 items, index 4 plus "LEFT" gives 0, and index 0 plus another value gives 4.
     * Nothing happens when textQuotes is null or empty.
     */
    public final void navigateStory(String direction) {
        try {
            if (MainActivity.textQuotes != null && MainActivity.textQuotes.size() > 0) {
                if (direction.equals("LEFT")) {
                    storyIndex++;
                    if (storyIndex > MainActivity.textQuotes.size() - 1) {
                        storyIndex = 0;
                    }
                } else {
                    storyIndex--;
                    if (storyIndex < 0) {
                        storyIndex = MainActivity.textQuotes.size() - 1;
                    }
                }
                NotificationItem notificationItem = MainActivity.textQuotes.get(storyIndex);
                if (notificationItem != null) {
                    storyText = notificationItem.description;
                    storyRead = notificationItem.getRead();
                    storyId = String.valueOf(notificationItem.id);
                    storyFavourite = notificationItem.favourite;
                    // fromHtml then toString strips markup, so the plain length drives
                    // computeFontSize and no tags end up in the upper-cased text.
                    storyText = Html.fromHtml(storyText).toString();
                    applyUppercase();
                    // Unlike onCreate, the text is set here as plain text.
                    quoteText.setText(storyText);
                    quoteText.setTextSize(computeFontSize(storyText));
                    // An unread story is marked read both in the database and in textQuotes, the
                    // same pair of writes onCreate makes for the first story.
                    if (!storyRead.equals("1") && MainActivity.textQuotes.get(storyIndex) != null) {
                        MultiCallback repository = (MultiCallback) databaseSession.target;
                        FieldUpdateRequest update = new FieldUpdateRequest("READ", "1", storyId);
                        BackgroundExecutor.execute(new DbTask(repository, update, 0));
                        MainActivity.textQuotes.get(storyIndex).setRead("1");
                    }
                    if (storyFavourite.equals("1")) {
                        favouriteIcon.setImageResource(R.drawable.ic_favourite_on);
                    } else {
                        favouriteIcon.setImageResource(R.drawable.ic_favourite_off);
                    }
                    // Once written, onCreate loads the preference into hasSeenSwipeHint on the
                    // next open.
                    if (!hasSeenSwipeHint && MainActivity.launchCount > 3) {
                        this.favouriteStore.putBoolean("KEY_SWIPE_UP_DOWN_QUOTE_TOAST", true);
                    }
                    Animation animationSet;
                    if (direction.equals("LEFT")) {
                        animationSet = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
                    } else {
                        animationSet = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
                    }
                    AnimationSet set = new AnimationSet(true);
                    // The 300 ms duration overrides whatever the animation resource declares; the
                    // slide direction follows the navigation direction.
                    animationSet.setDuration(300);
                    set.addAnimation(animationSet);
                    quoteText.startAnimation(animationSet);
                    // Each story change may show an interstitial, with false as the flag, and
                    // counts as one action for AdManager.
                    AdManager.showInterstitial(this,false);
                    AdManager.incrementActionCount();
                }
            }
        } catch (Exception e) {
            AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, contentLayout, getResources().getString(R.string.msg_error_generic));
            AppUtils.logException(e);
        }
    }

    @Override
    public final void onColorSelected(int dialogId, int color) {
        // Only dialog id 0 is handled. The hex string is kept in MainActivity.backgroundColor, which
        // onCreate checks first to restore the solid color on the next open.
        if (dialogId == 0) {
            try {
                // toHexString drops leading zeros of the alpha byte. Example: 0x0A112233 gives
                // "a112233", padded to "0a112233", which applyBackgroundColor turns into
                // "#0a112233".
                String colorText = Integer.toHexString(color);
                // A low alpha gives fewer than 8 digits, which parseColor rejects.
                while (colorText.length() < 8) colorText = "0" + colorText;
                applyBackgroundColor(colorText);
                MainActivity.backgroundColor = colorText;
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        }
    }

    /**
     * Closing the colour picker without a pick keeps the current background.
     */
    @Override
    public final void onDialogDismissed(int dialogId) {
    }

    /**
     * Handles the wallpaper screen's result. The loading dialog is shown at the start and closed
     * at the end, except on the online-image path, where DetailTask with code 5 runs 1.5 seconds
     * later with the dialog still up.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isDialogDismiss = true;
        super.onActivityResult(requestCode, resultCode, data);
        loadingDialog.show();
        try {
            // For WALLPAPER_POSITION, 1 opens the color picker and 98 loads an online URL.
            // Values above 1 other than 98 set an asset background. 0 and negatives other than
            // -1 open the gallery cropper, and -1 (extra absent) does nothing. requestCode is not
            // checked, so any result carrying this extra is handled here.
            if (data != null && resultCode == RESULT_OK) {
                // default id is -1
                int wallpaperId = data.getIntExtra("WALLPAPER_POSITION", -1);
                // The picker is asynchronous, so the dialog is closed now and the color arrives
                // later in onColorSelected.
                if (wallpaperId == 1) {
                    openColorPicker();
                    AppUtils.dismissSafely(loadingDialog);
                } else if (wallpaperId == 98) {
                    String onlineUrl = data.getStringExtra("ONLINE_IMAGE_URL");
                    if (onlineUrl != null) {
                        isDialogDismiss = false;
                        MainActivity.backgroundImageUri = onlineUrl;
                        loadBackgroundImage(onlineUrl);
                        new Handler().postDelayed(new DetailTask(this, 5), 1500L);
                    }
                } else if (wallpaperId != -1) {
                    if (wallpaperId > 1) {
                        // Clearing backgroundImageUri keeps the next onCreate from loading the old
                        // online image over this asset background.
                        MainActivity.backgroundImageUri = "";
                        AppConfig.setAssetBackground(activity, backgroundImage, wallpaperId);
                        applyOpacity(opacityIndex);
                        // A white text color is replaced by the second entry of text_colors on
                        // asset backgrounds, and that choice is saved in MainActivity.textColor.
                        if (MainActivity.textColor.equalsIgnoreCase("#ffffff")) {
                            quoteText.setTextColor(Color.parseColor(colorValues[1]));
                            MainActivity.textColor = colorValues[1];
                        }
                    } else {
                        // The crop result goes to pickerLauncher's callback, not back to this
                        // method.
                        launchGallery();
                    }
                }
                // Runs for every successful result with data, including -1: a saved solid color is
                // dropped and the overlay reset to step 8. On the color-picker path this runs
                // before the user picks, and onColorSelected stores the new color afterwards.
                if (!MainActivity.backgroundColor.isEmpty()) {
                    MainActivity.backgroundColor = "";
                    applyOpacity(8);
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, contentLayout, getResources().getString(R.string.msg_error_generic));
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(loadingDialog);
        }
        if (isDialogDismiss) {
            AppUtils.dismissSafely(loadingDialog);
        }
    }

    /**
     * With ads disabled the screen finishes at once; otherwise it shows the interstitial with true
     * and counts an action, and does not call finish itself on that path. Any exception finishes
     * the screen.
     */
    @Override
    public final void onBackPressed() {
        try {
            if (!AdManager.adsEnabled) {
                finish();
                return;
            }
            AdManager.showInterstitial(this,true);
            AdManager.incrementActionCount();
        } catch (Exception e) {
            finish();
            AppUtils.logException(e);
        }
    }

    /**
     * Dispatches clicks by view id. Branches that set analyticsAction get one DETAIL_TEXT_QUOTE
     * event at the end, while the tab, alignment and opacity helpers log their own TEXT_SETTINGS
     * events. quoteText is registered too but matches no branch, so its clicks do nothing.
     */
    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            String analyticsAction = "";
            if (id == R.id.icon_background) { // icon background click
                AppUtils.vibrateMedium(this);
                AdManager.incrementActionCount();
                AppUtils.playFadeAnimation(this, view);
                try {
                    // When useGradientBackground is set, backgroundIndex is reset to 1 before
                    // setBackground is called with -1. On failure a fixed drawable is shown
                    // instead.
                    if (AppConfig.useGradientBackground) {
                        AppConfig.backgroundIndex = 1;
                    }
                    // -1 is passed as the background id here, with useGradientBackground as the
                    // last argument.
                    AppConfig.setBackground(this, backgroundImage, -1, AppConfig.useGradientBackground);
                } catch (Exception e) {
                    backgroundImage.setBackgroundResource(R.drawable.detail_bg_placeholder);
                    AppUtils.logException(e);
                }
                hideReader();
                // reset pending article
                MainActivity.backgroundImageUri = "";
                // With the online URL and solid color cleared, the next onCreate falls through to
                // the indexed background instead of reloading either.
                if (!MainActivity.backgroundColor.isEmpty()) {
                    MainActivity.backgroundColor = "";
                    applyOpacity(8);
                }
                analyticsAction = "BG_CHANGE";
            } else if (id == R.id.icon_favourite) { // icon favourite click
                AppUtils.vibrateMedium(this);
                AppUtils.playFadeAnimation(this, view);
                AdManager.incrementActionCount();
                toggleFavourite();
                hideReader();
                analyticsAction = "FAVOURITE";
            } else if (id == R.id.icon_menu) { // icon menu click
                AppUtils.vibrateMedium(this);
                AppUtils.playFadeAnimation(this, view);
                showPopupMenu(menuIcon);
                hideReader();
                AdManager.incrementActionCount();
            } else if (id == R.id.icon_download) { // icon download click
                AppUtils.vibrateMedium(this);
                hideReader();
                showDownloadOptions();
                analyticsAction = "DOWNLOAD_OPTION";
                AdManager.incrementActionCount();
            } else if (id == R.id.icon_font) { // icon font click
                AppUtils.vibrateMedium(this);
                AppUtils.playFadeAnimation(this, view);
                analyticsAction = "FONT";
                // Toggles the reader panel; when opening, the size label is refreshed from the
                // shared quoteTextSize, which computeFontSize or the size buttons last set.
                if (readerView.getVisibility() == View.INVISIBLE || readerView.getVisibility() == View.GONE) {
                    readerView.setVisibility(View.VISIBLE);
                    fontSizeLabel.setText("" + (int) MainActivity.quoteTextSize);
                    AppUtils.logActivityEvent(analytics, screenName, "TEXT_SETTINGS", "SHOW_READER_VIEW");
                } else if (readerView.getVisibility() == View.VISIBLE) {
                    readerView.setVisibility(View.GONE);
                }
                AdManager.incrementActionCount();
            } else if (id == R.id.icon_wallpaper) { // icon wallpaper click
                AppUtils.vibrateMedium(this);
                AppUtils.playFadeAnimation(this, view);
                hideReader();
                try {
                    // Request code 789 is not checked by onActivityResult, which acts on the
                    // WALLPAPER_POSITION extra alone.
                    startActivityForResult(new Intent(this, WallpaperActivity.class), 789);
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                AdManager.incrementActionCount();
                analyticsAction = "CHANGE_WALLPAPER";
            } else if (id == R.id.txt_decrease_font) { // text decrease font click
                float quoteTextSize = MainActivity.quoteTextSize;
                final float MIN_TEXT_SIZE_SP = 15f;
                // Steps of 1 sp, never below 15; at 15 a tap only logs the event. computeFontSize
                // never picks below 15 either.
                if (quoteTextSize > MIN_TEXT_SIZE_SP) {
                    MainActivity.quoteTextSize--;
                    fontSizeLabel.setText("" + (int) MainActivity.quoteTextSize);
                    quoteText.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.quoteTextSize);
                }
                AppUtils.logActivityEvent(analytics, screenName, "TEXT_SETTINGS", "FONT_SMALL");
            } else if (id == R.id.txt_increase_font) { // text increase font click
                float quoteTextSize = MainActivity.quoteTextSize;
                final float MAX_TEXT_SIZE_SP = 50f;
                // Capped at 50 sp; the automatic size tops out at 31, so only these buttons reach
                // the upper range.
                if (quoteTextSize < MAX_TEXT_SIZE_SP) {
                    MainActivity.quoteTextSize++;
                    fontSizeLabel.setText("" + (int) MainActivity.quoteTextSize);
                    quoteText.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.quoteTextSize);
                }
                AppUtils.logActivityEvent(analytics, screenName, "TEXT_SETTINGS", "FONT_LARGE");
            } else if (id == R.id.close_reader_view) { // close reader view click
                AppUtils.vibrateShort(this);
                AdManager.incrementActionCount();
                hideReader();
            } else if (id == R.id.tab_size) { // tab size click
                showSettingsTab("size");
            } else if (id == R.id.tab_font) { // tab font click
                showSettingsTab("font");
            } else if (id == R.id.tab_color) { // tab color click
                showSettingsTab("color");
            } else if (id == R.id.tab_alignment) { // tab alignment click
                showSettingsTab("alignment");
            } else if (id == R.id.tab_bg_opacity) { // tab bg opacity click
                showSettingsTab("bg_opacity");
            } else if (id == R.id.btn_align_left) { // align left click
                applyAlignment("left");
                AppUtils.playFadeAnimation(this, view);
            } else if (id == R.id.btn_align_center) { // align center click
                applyAlignment("center");
                AppUtils.playFadeAnimation(this, view);
            } else if (id == R.id.btn_align_right) { // align right click
                applyAlignment("right");
                AppUtils.playFadeAnimation(this, view);
            } else if (id == R.id.btn_underline) { // underline click
                applyAlignment("underline");
                AppUtils.playFadeAnimation(this, view);
            } else if (id == R.id.btn_allcaps) { // allcaps click
                applyAlignment("allCaps");
                AppUtils.playFadeAnimation(this, view);
            } else if (id == R.id.btn_opacity_up) { // opacity up click
                adjustOpacity("increase");
                AppUtils.playFadeAnimation(this, view);
            } else if (id == R.id.btn_opacity_down) { // opacity down click
                adjustOpacity("decrease");
                AppUtils.playFadeAnimation(this, view);
            }
            // An empty action means the branch logged nothing here.
            if (!analyticsAction.isEmpty()) {
                // analytics event
                AppUtils.logActivityEvent(analytics, screenName, "DETAIL_TEXT_QUOTE", analyticsAction);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, contentLayout, getResources().getString(R.string.msg_error_generic));
        }
    }

    /**
     * Builds the screen in two try blocks. The first loads state that needs no views: intent
     * extras, preferences, font files and opacity values. The second binds views and applies that
     * state. A failure in the first block is reported but the second still runs, while a failure
     * in the second stops the rest of its setup.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // lay out behind the system bars
        findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // set translucent status bar
        getWindow().setStatusBarColor(Color.parseColor("#00FFFFFF"));
        // Must come after super.onCreate and before any findViewById on the layout's ids.
        setContentView(R.layout.activity_detail);
        try {
            // reference to same activity
            activity = this;
            // loader
            loadingDialog = AppUtils.createNoTitleDialog(this);

            // setup analytics
            analytics = FirebaseAnalytics.getInstance(this);

            // load banner
            try {
                bannerContainer = findViewById(R.id.id_banner_container);

                // With banners enabled an AdView is created and DetailTask with code 1 is posted
                // to the container, so it runs on the UI thread after onCreate returns; otherwise
                // loadBanner is called directly.
                if (AdManager.bannerEnabled) {
                    bannerAdView = new AdView(this);
                    bannerContainer.post(new DetailTask(this, 1));
                } else {
                    loadBanner(bannerContainer);
                }

            } catch (Exception e) {
                AppUtils.logException(e);
            }

            // get story data from intent
            Intent intent = getIntent();
            // STORY_POS defaults to 0 and must match the story's position in
            // MainActivity.textQuotes.
            initialIndex = intent.getIntExtra("STORY_POS", 0);
            // Missing string extras leave these fields null.
            storyId = intent.getStringExtra("STORY_ID");
            storyText = intent.getStringExtra("STORY_DESCRIPTION");
            storyRead = intent.getStringExtra("STORY_READ");
            storyFavourite = intent.getStringExtra("STORY_FAVOURITE");
            if (intent.hasExtra("STORY_BG_ID")) {
                backgroundId = intent.getIntExtra("STORY_BG_ID", -1);
            }

            // ui callback handler
            databaseSession = new UiCallbackHandler(this);

            // favourite store
            favouriteStore = FavouriteStore.getInstance(getApplicationContext());
            hasSeenSwipeHint = favouriteStore.preferences.getBoolean("KEY_SWIPE_UP_DOWN_QUOTE_TOAST", false);

            // get saved font style
            fontStyle = favouriteStore.preferences.getString("DETAIL_FONT_STYLE", "raleway.ttf");

            // initialize story position
            storyIndex = initialIndex;

            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(getResources().getString(R.string.pref_detail_flag_key), false);

            // Both arrays must be in place before the second block, which validates the font and
            // parses the overlay step.
            fontFiles = AppConfig.fontFiles;
            opacityValues = getResources().getStringArray(R.array.opacity_values);
        } catch (Exception e) {
            AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, contentLayout, getResources().getString(R.string.msg_error_generic));
            AppUtils.logException(e);
            AppUtils.dismissSafely(loadingDialog);
        }
        try {
            rootLayout = findViewById(R.id.rootLayout);
            swipeArea = findViewById(R.id.swipeContainer);
            contentLayout = findViewById(R.id.contentLayout);
            backgroundImage = findViewById(R.id.bgImage);
            backgroundView = findViewById(R.id.bgImageView);
            String from = "";
            if (getIntent().hasExtra("FROM")) {
                from = getIntent().getStringExtra("FROM");
            }
            boolean resetNeeded = AppConfig.useGradientBackground;

            // The FROM value is compared with the string resource from_main_screen; a missing FROM
            // leaves from empty, so this is false.
            boolean fromMainScreen = from != null && from.equals(getString(R.string.from_main_screen));
            // The conditional operator binds looser than |, so this reads fromMainScreen ? true :
            // (false | resetNeeded), which is just fromMainScreen || resetNeeded.
            boolean loadExternal = fromMainScreen ? true : false | resetNeeded;

            // currentId starts at the shared index and drops to 0 without a STORY_BG_ID extra.
            int currentId = AppConfig.backgroundIndex;
            if (backgroundId == -1) {
                currentId = 0;
            }

            // Background priority is fixed: a picked solid color (backgroundColor) wins, then a
            // pending online image URL, and only then the indexed background.
            if (!MainActivity.backgroundColor.isEmpty()) {
                applyBackgroundColor(MainActivity.backgroundColor);
            } else if (MainActivity.backgroundImageUri != null && !MainActivity.backgroundImageUri.isEmpty()) {
                loadBackgroundImage(MainActivity.backgroundImageUri);
            } else {
                // An index above 1 is reused only when neither the FROM match nor
                // useGradientBackground forced an external load. Every other case loads externally,
                // with currentId 0 when no STORY_BG_ID extra was passed.
                if (AppConfig.backgroundIndex > 1 && !loadExternal) {
                    loadExternal = false;
                    currentId = AppConfig.backgroundIndex;
                } else {
                    loadExternal = true;
                }
                // Trace: backgroundIndex 3, FROM not the main screen and useGradientBackground
                // false give loadExternal false and currentId 3, with or without STORY_BG_ID. With
                // FROM matching the main screen, loadExternal is true and currentId is 3, or 0
                // without STORY_BG_ID.
                AppConfig.setBackground(this, backgroundImage, currentId, loadExternal);
            }

            // icon for favourite
            favouriteIcon = findViewById(R.id.icon_favourite);
            // icon for menu
            menuIcon = findViewById(R.id.icon_menu);
            // icon for background
            backgroundIcon = findViewById(R.id.icon_background);
            // icon for download
            downloadIcon = findViewById(R.id.icon_download);
            // icon for font open
            fontIcon = findViewById(R.id.icon_font);
            // icon for wallpaper
            wallpaperIcon = findViewById(R.id.icon_wallpaper);
            // text view for content
            quoteText = findViewById(R.id.txt_content);
            // reader view relative layout
            readerView = findViewById(R.id.rl_reader_view);
            // decrease font text
            decreaseFontButton = findViewById(R.id.txt_decrease_font);
            // increase font text
            increaseFontButton = findViewById(R.id.txt_increase_font);
            // font size text
            fontSizeLabel = findViewById(R.id.txt_size);
            // opacity text
            opacityLabel = findViewById(R.id.txt_opacity);
            // recycler view for color selection
            colorList = findViewById(R.id.color_recycler_view);
            // recycler view for font list
            fontList = findViewById(R.id.font_list_recycler_view);
            sizeTab = findViewById(R.id.tab_size);
            fontTab = findViewById(R.id.tab_font);
            colorTab = findViewById(R.id.tab_color);
            alignmentTab = findViewById(R.id.tab_alignment);
            opacityTab = findViewById(R.id.tab_bg_opacity);
            sizePanel = findViewById(R.id.panel_size);
            colorPanel = findViewById(R.id.panel_color);
            fontPanel = findViewById(R.id.panel_font);
            alignmentPanel = findViewById(R.id.panel_alignment);
            opacityPanel = findViewById(R.id.panel_opacity);
            closeReaderIcon = findViewById(R.id.close_reader_view);
            alignLeftButton = findViewById(R.id.btn_align_left);
            alignCenterButton = findViewById(R.id.btn_align_center);
            alignRightButton = findViewById(R.id.btn_align_right);
            underlineButton = findViewById(R.id.btn_underline);
            allCapsButton = findViewById(R.id.btn_allcaps);
            opacityUpButton = findViewById(R.id.btn_opacity_up);
            opacityDownButton = findViewById(R.id.btn_opacity_down);

            // add listeners
            decreaseFontButton.setOnClickListener(this);
            increaseFontButton.setOnClickListener(this);
            favouriteIcon.setOnClickListener(this);
            menuIcon.setOnClickListener(this);
            backgroundIcon.setOnClickListener(this);
            downloadIcon.setOnClickListener(this);
            fontIcon.setOnClickListener(this);
            wallpaperIcon.setOnClickListener(this);
            quoteText.setOnClickListener(this);
            sizeTab.setOnClickListener(this);
            fontTab.setOnClickListener(this);
            colorTab.setOnClickListener(this);
            alignmentTab.setOnClickListener(this);
            opacityTab.setOnClickListener(this);
            closeReaderIcon.setOnClickListener(this);
            alignLeftButton.setOnClickListener(this);
            alignCenterButton.setOnClickListener(this);
            alignRightButton.setOnClickListener(this);
            underlineButton.setOnClickListener(this);
            allCapsButton.setOnClickListener(this);
            opacityUpButton.setOnClickListener(this);
            opacityDownButton.setOnClickListener(this);

            // Lets text taller than the view scroll inside it.
            quoteText.setMovementMethod(new ScrollingMovementMethod());

            // validate font style by checking if it's available in AppConfig.fontFiles array
            boolean isFontAvailable = Arrays.asList(fontFiles).contains(fontStyle);
            if (!isFontAvailable) {
                // Falls back to the second font file, so fontFiles needs at least two entries.
                fontStyle = fontFiles[1];
            }

            // set saved font style
            try {
                // Loaded from assets/fonts/, the same folder setupFontList uses; a missing file is
                // logged and the layout's typeface stays.
                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontStyle);
                if (typeface != null) {
                    quoteText.setTypeface(typeface);
                }
            } catch (Exception e) {
                AppUtils.logException(e);
            }

            // set font size based on text length
            quoteText.setTextSize(computeFontSize(storyText));
            // set quote text color
            if (MainActivity.textColor != null && !MainActivity.textColor.isEmpty() && MainActivity.textColor.length() == 7)
                quoteText.setTextColor(Color.parseColor(MainActivity.textColor));
            // set story text
            if (storyText != null) {
                // Upper-cases first when all caps is on, then renders the text as HTML.
                applyUppercase();
                quoteText.setText(Html.fromHtml(storyText));
            }

            // if unread, mark as read
            if (!storyRead.equals("1")) {
                // The first story is marked read in the database and in textQuotes at storyIndex.
                MultiCallback repository = (MultiCallback) databaseSession.target;
                FieldUpdateRequest update = new FieldUpdateRequest("READ", "1", storyId);
                BackgroundExecutor.execute(new DbTask(repository, update, 0));
                // The in-memory item is chosen by STORY_POS, so that extra must match the story's
                // position in MainActivity.textQuotes.
                if (MainActivity.textQuotes != null && MainActivity.textQuotes.size() > 0) {
                    MainActivity.textQuotes.get(storyIndex).setRead("1");
                }
            }

            // if favourite, change icon
            if (storyFavourite.equals("1")) {
                favouriteIcon.setImageResource(R.drawable.ic_favourite_on);
            }

            // add swipe gesture to swipe area
            swipeArea.setOnTouchListener(new DetailSwipeListener(this, this));

            // The text view gets its own touch listener, TextTouchListener with code 2.
            quoteText.setOnTouchListener(new TextTouchListener(2));

            // Color list first: it fills colorValues and refreshes the opacity label.
            setupColorList();
            setupFontList();

            // The overlay starts at the shared step in opacityIndex. An out-of-range step is
            // caught and leaves the overlay unset.
            try {
                backgroundView.setBackgroundColor(Color.parseColor(opacityValues[opacityIndex]));
            } catch (Exception e) {
                AppUtils.logException(e);
            }

            // DetailTask with code 3 runs on the main thread after AppUtils.delayMs.
            new Handler().postDelayed(new DetailTask(this, 3), AppUtils.delayMs);

            AdManager.showInterstitial(this, false);

            // is from notification or not
            Intent intent = getIntent();
            // Only when launched from a notification is a SHOW = TEXT_READ bundle logged through
            // NotificationHelper.
            boolean isFromNotification = (intent.hasExtra("IS_FROM_NOTIFICATION") ? intent.getBooleanExtra("IS_FROM_NOTIFICATION", false) : false);
            if (isFromNotification) {
                Bundle bundle = new Bundle();
                bundle.putString("SHOW", "TEXT_READ");
                NotificationHelper.logAnalytics(activity, bundle);
            }

        } catch (Exception e) {
            AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, rootLayout, contentLayout, getResources().getString(R.string.msg_error_generic));
            AppUtils.logException(e);
            AppUtils.dismissSafely(loadingDialog);
        }
    }

    /**
     * Saves a chosen font, destroys the banner AdView, and flushes and drops the callback handler.
     * It also clears the shared cached bitmaps in MainActivity, so no other screen can reuse them
     * after this one closes.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (savedFontStyle != null && savedFontStyle.length() > 0) {
            favouriteStore.putString("DETAIL_FONT_STYLE", savedFontStyle);
        }
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (databaseSession != null) {
            databaseSession.flushQueue();
            databaseSession = null;
        }

        // clear cached bitmaps
        if (MainActivity.cachedBitmap != null) {
            MainActivity.cachedBitmap = null;
        }
        if (MainActivity.cachedPreviewBitmap != null) {
            MainActivity.cachedPreviewBitmap = null;
        }
    }

    /**
     * The banner is paused and resumed with the activity lifecycle, as AdView expects.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
        // Preferences are refreshed on every resume, and DetailTask with code 2 is posted after
        // AppUtils.delayMs.
        FavouriteStore.refresh(); // sync preferences on resume
        new Handler().postDelayed(new DetailTask(this, 2), AppUtils.delayMs);
    }


}
