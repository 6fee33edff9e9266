/*
 * Keeps process-wide ad state in static fields, and loads and shows Google Mobile Ads formats:
 * interstitials, a fixed-size banner, a banner sized from the screen, and native ads filled into a
 * NativeAdView. Each method reads the flags and counters at the moment it is called, so whatever
 * changes these fields alters behaviour on the next call. The interstitial path runs in order:
 * incrementActionCount counts actions, loadInterstitial requests an ad with SimpleCallback as its
 * load callback, and showInterstitial shows whatever interstitialAd holds once enough actions have
 * passed, then resets the count. It also shows a randomly picked image banner from a JSON list
 * through Glide, and holds small helpers for a fade-out animation, the notification permission
 * rationale and switching the app locale.
 */
package app.ads;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.activities.NotificationListActivity;

import anim.AnimationEndListener;

import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All ad state lives in static fields shared across the process, so every activity sees the same
 * flags, counters and loaded ads. Each load or show checks adsEnabled and canRequestAds, and most
 * also check a per-format flag.
 */
public abstract class AdManager {
    /**
     * Replaced by a new AdView on every loadBanner call; this class keeps no reference to the
     * previous one.
     */
    public static AdView bannerAd;
    public static boolean exitBannerPreloaded;
    public static boolean nativeDashboardEnabled;
    public static boolean nativeArticlesEnabled;
    public static boolean bannerEnabled = true;
    public static boolean exitBannerAsFallback;
    public static boolean initialized;
    public static boolean notificationForceAdEnabled;
    /**
     * Never assigned in this file; showInterstitial reads it once into a local and starts a load
     * when it is null.
     */
    public static InterstitialAd interstitialAd;
    public static boolean interstitialLoading;
    public static int downloadCount;
    public static int promoBannerHeightDp = 180;
    public static boolean rewardEnabled;
    public static JSONArray promoBannerList;
    public static boolean adsEnabled = true;
    public static boolean interstitialEnabled = true;
    /**
     * Entries are JSON objects; showLeaderboardBanner uses only entries that have both a package
     * and a bannerUrl key, and shows nothing when this is null or empty.
     */
    public static JSONArray leaderboardList;
    public static int actionCount;
    public static boolean nativeDetailArticleEnabled;
    public static boolean listLoaded;
    public static String exitDialogApp = "";
    /**
     * Not read in this file; showInterstitial overwrites it with 50 whenever a call with finish
     * set reaches the show step, and that value stays for later calls.
     */
    public static int interstitialDelayMs = 2500;
    /**
     * showInterstitial refuses to show once this reaches 5; nothing in this file increments it.
     */
    public static int interstitialShownCount;
    public static String instaPage = "lifequotes.book";
    public static long nativeAdsPercentage;
    /**
     * Compared with a strict greater-than, so with 12 the thirteenth counted action is the first
     * that makes an ad eligible.
     */
    public static long actionsPerInterstitial = 12;
    public static boolean canRequestAds = true;
    public static int leaderboardHeightPx = 155;
    /**
     * Each entry holds two colour strings joined by @. These two arrays can be reassigned, while
     * the dark and pastel arrays below are final references.
     */
    public static String[] gradientPairsVivid = {
            "#FEB692@#EA5455","#90F7EC@#32CCBC","#FF96F9@#C32BAC","#FCCF31@#F55555","#fbb034@#ffdd00","#81FBB8@#28C76F"
    };
    public static String[] gradientPairsSoft = {
            "#4ebbc9@#4ebbc9","#fa6059@#fa6059","#659965@#659965","#f2902e@#f2902e","#bc6c9c@#bc6c9c","#ffbb00@#ffbb00"
    };
    public static final String[] gradientPairsDark = {
            "#fdcd00@#26231c", "#1c1b21@#ffffff", "#3D155F@#DF678C",  "#4831D4@#CCF381", "#317773@#E2D1F9", "#121c37@#ffa937",
            "#79bbca@#39324b", "#ffadb1@#202f34", "#373a3c@#e3b94d",  "#e38285@#fbfdea", "#eebb2c@#6c2c4e",  "#170e35@#94daef",  "#dfcbbb@#d42e37"
    };
    public static final String[] gradientPairsPastel = {
            "#efe5b4@#083054","#b8d7e9@#083054", "#f5dbce@#083054", "#f5cdde@#083054", "#fde490@#083054"
    };

    public static void initialize(final Context context) {
        try {
            // Returns at once when initialized is already set; this method never sets the flag
            // itself.
            if (initialized) return;
            // A fresh single-thread executor per call; shutdown right after execute still lets the
            // one queued AdInitTask run to the end but accepts no more work, so the thread can
            // exit. Exceptions are only logged.
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(new AdInitTask(context, 0));
            executorService.shutdown();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    public static void loadInterstitial(final Activity context) {
        try {
            // Any of these conditions skips the request silently. An ad already held in
            // interstitialAd does not block a new request.
            if (!adsEnabled || !interstitialEnabled || !canRequestAds || interstitialLoading)
                return;
            // Set before the request so that repeated calls return early while a load is in
            // flight. SimpleCallback clears it when the load ends.
            interstitialLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            // The ad unit id comes from the string resource inter; the outcome is delivered only
            // to SimpleCallback.
            InterstitialAd.load(context, context.getResources().getString(R.string.inter), adRequest, new SimpleCallback());
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
    }

    public static void loadBanner(MainActivity context, AdResultCallback callback) {
        try {
            // Unlike loadAdaptiveBanner, bannerEnabled is not checked here. When ads are off the
            // callback gets false at once; otherwise the result reaches it only through the
            // listener created with AdLoadCallback(0, callback).
            if (!adsEnabled || !canRequestAds) {
                callback.onAdResult(false);
                return;
            }

            // Create the adView
            bannerAd = new AdView(context);
            bannerAd.setAdUnitId(context.getResources().getString(R.string.banner));
            bannerAd.setAdSize(AdSize.BANNER);

            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd.loadAd(adRequest);
            bannerAd.setAdListener(new AdLoadCallback(0, callback));
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    public static void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        NativeAd.Image icon = nativeAd.getIcon();
        // Every view is looked up by id inside adView, so the inflated layout must hold all ids
        // used here, with ad_headline a TextView, ad_call_to_action a MaterialButton, ad_icon an
        // ImageView and ad_stars a RatingBar, or the casts throw.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Register the view used for each individual asset.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // The headline is set with no null check, and the media view is registered before this
        // line so getMediaView returns it.
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // Optional assets are hidden when missing.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((MaterialButton) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // A missing icon uses GONE so it frees its space, while the other missing assets use
        // INVISIBLE and keep theirs, so the layout does not shift.
        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }


        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }


        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }


        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called only after every asset view has been registered and filled in.
        adView.setNativeAd(nativeAd);

        // Without media content there is no video to follow.
        if (nativeAd.getMediaContent() == null) {
            return;
        }
        // Get the video controller for the ad.
        VideoController vc = nativeAd.getMediaContent().getVideoController();

        // Only listen for video events when the media content reports video.
        if (nativeAd.getMediaContent().hasVideoContent()) {
            // Without video content, no lifecycle listener is attached and the controller is
            // unused.
            vc.setVideoLifecycleCallbacks(new VideoLifecycleListener());
        }

    }

    /**
     * Counts the user's taps and page changes; showInterstitial compares this counter with
     * actionsPerInterstitial and resets it to 0 each time it shows an ad.
     */
    public static void incrementActionCount() {
        actionCount = actionCount + 1;
    }

    public static boolean shouldShowNotificationRationale(NotificationListActivity context) {
        // Below API 33 this always returns false. From API 33 up, the check goes through
        // ActivityCompat: whether the notification permission rationale should be shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&
                TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS,
                        Manifest.permission.POST_NOTIFICATIONS)) {
            return false; // POST_NOTIFICATIONS only exists from API 33
        } else {
            return ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    public static void loadAdaptiveBanner(final Activity context, final FrameLayout bannerFrameLayout, AdView bannerAdLayoutHolder, AdResultCallback callback) {
        try {
            if (!adsEnabled || !bannerEnabled || !canRequestAds) {
                callback.onAdResult(false);
                return;
            }
            if (!AppUtils.isNetworkAvailable(context) || bannerAdLayoutHolder == null || bannerFrameLayout == null)
                return;

            // An ad unit id that is already set, for example from the layout, is kept; only a
            // missing one is filled from banner_native.
            if (bannerAdLayoutHolder.getAdUnitId() == null)
                bannerAdLayoutHolder.setAdUnitId(context.getString(R.string.banner_native));
            AdRequest adRequest = new AdRequest.Builder().build();
            // Determine the screen diagonal in inches.
            Display display = context.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float heightInches = outMetrics.heightPixels / outMetrics.ydpi;
            float widthInches = outMetrics.widthPixels / outMetrics.xdpi;
            // Worked example: 1080x2340 px at 440 dpi gives 2.45 by 5.32 inches, a diagonal of
            // about 5.86, so the adaptive path is used. Seven inches or more selects LEADERBOARD.
            double diagonalInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
            AdSize adSize = null;
            if (diagonalInches >= 7.0) {
                // Larger size for tablets
                adSize = AdSize.LEADERBOARD;
            } else {
                //Adaptive banner
                try {
                    Display adDisplay = context.getWindowManager().getDefaultDisplay();
                    DisplayMetrics adMetrics = new DisplayMetrics();
                    adDisplay.getMetrics(adMetrics);
                    float density = adMetrics.density;
                    // getWidth is in pixels and divided by density to get dp: a 1080 px wide frame
                    // at density 2.75 gives an adWidth of 392.
                    float adWidthPixels = bannerFrameLayout.getWidth();
                    // Fall back to the screen width before the layout is measured
                    if (adWidthPixels == 0f) {
                        adWidthPixels = adMetrics.widthPixels;
                    }
                    int adWidth = (int) (adWidthPixels / density);
                    // If computing the adaptive size throws, adSize stays null and no ad is
                    // loaded.
                    adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
                } catch (Exception e) {
                    AppUtils.logException(e);
                    adSize = null;
                }
            }
            if (adSize != null) {
                // A holder that already has a size keeps it, so a size given in the layout wins
                // over the computed one.
                if (bannerAdLayoutHolder.getAdSize() == null) {
                    bannerAdLayoutHolder.setAdSize(adSize);
                }
                bannerAdLayoutHolder.loadAd(adRequest);
                bannerAdLayoutHolder.setAdListener(new AdaptiveBannerListener(bannerFrameLayout, bannerAdLayoutHolder, callback));
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    public static void showLeaderboardBanner(Activity context, FrameLayout bannerFrameLayout, FirebaseAnalytics analytics) {
        try {
            JSONArray banners = AdManager.leaderboardList;
            if (banners == null || bannerFrameLayout == null || banners.length() <= 0)
                return;

            // Pick a random banner entry
            Random random = new Random();
            // nextInt gives 0 up to length minus 1; with three entries the index is 0, 1 or 2, and
            // repeated calls may pick the same entry.
            int index = random.nextInt(banners.length());
            JSONObject banner = banners.getJSONObject(index);

            // The activity check runs before Glide.with(context), which does not accept a
            // destroyed activity.
            if (banner == null || !banner.has("package") || !banner.has("bannerUrl")
                    || !AppUtils.isActivityAlive(context))
                return;

            String bannerUrl = banner.getString("bannerUrl");
            String packageName = banner.getString("package");

            bannerUrl = AppUtils.buildUrl(bannerUrl);
            String[] packageParts = packageName.split("\\.");
            // The last dot-separated segment of the package, so a.b.quotes gives quotes; it is
            // passed to the click listener and logged as the event value.
            final String appName = packageParts[packageParts.length - 1];

            // Create image view
            AppCompatImageView imageView = new AppCompatImageView(context, null);

            // Glide loads the image asynchronously, so the frame becomes visible before the
            // picture arrives.
            Glide.with(context)
                    .load(bannerUrl)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imageView);

            // Set layout params
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            bannerFrameLayout.setBackgroundColor(Color.WHITE);
            bannerFrameLayout.addView(imageView, params);
            bannerFrameLayout.setVisibility(View.VISIBLE);

            imageView.setOnClickListener(new LeaderboardClickListener(context, packageName, analytics, appName));
            AppUtils.logActivityEvent(analytics, "AdsManager", "LEADERBOARD_BANNER", appName);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }


    /**
     * On every path that does not show an ad, the activity is finished when finish is true, so
     * callers can always rely on finish happening.
     * When an ad shows, it is finished once the ad closes.
     */
    public static void showInterstitial(final Activity context, boolean finish) {
        try {
            boolean canShow = false;
            // With actionsPerInterstitial at 12, a count of 12 is not enough and 13 is; when
            // interstitialEnabled is false canShow stays false.
            if (interstitialEnabled)
                canShow = (actionCount > actionsPerInterstitial);
            // Ads switched off since the interstitial loaded show nothing.
            if (!adsEnabled || !canRequestAds)
                canShow = false;
            if (!canShow || interstitialShownCount >= 5 || !interstitialEnabled) {
                if (finish)
                    context.finish();
                return;
            }
            // Without a network connection the preloaded ad is not shown and the count is kept for
            // a later call.
            if (!canShow || !AppUtils.isNetworkAvailable(context)) {
                if (finish)
                    context.finish();
                return;
            }

            InterstitialAd tempInterstitial = interstitialAd;
            // With no ad held, a load starts for a later call and this call shows nothing.
            if (tempInterstitial == null) {
                loadInterstitial(context);
                if (finish) context.finish();
                return;
            }

            try {
                if (!interstitialEnabled) {
                    if (finish)
                        context.finish();
                    return;
                }

                interstitialDelayMs = (finish) ? 50 : interstitialDelayMs;
                if (context != null) {
                    // Reset before showing, so the interval starts counting from this show.
                    // The screen finishes, if asked, once the ad is closed.
                    actionCount = 0;
                    // The content callback is set before show so that the close and failure events
                    // reach InterstitialShowCallback, which receives finish.
                    tempInterstitial.setFullScreenContentCallback(new InterstitialShowCallback(context, finish));
                    tempInterstitial.show(context);
                }
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    public static void fadeOut(View view) {
        // Resets the view to fully visible at rest first, so the 200 ms slide down by its own
        // height and fade to 0 always start from the same state, even after an earlier animation
        // stopped midway. A view not yet laid out has height 0 and only fades.
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1f);
        view.setTranslationY(0f);

        // What happens when the animation ends is left to AnimationEndListener with mode 2.
        view.animate()
                .translationY(view.getHeight())
                .alpha(0f)
                .setDuration(200)
                .setListener(new AnimationEndListener(2, view))
                .start();
    }

    public static Context applyLocale(Context context, String languageCode) {
        // Built from a bare language code such as ar, with no country part.
        Locale locale = new Locale(languageCode);
        // Changes the default locale for the whole process, so formatting done elsewhere follows
        // it too.
        Locale.setDefault(locale);

        // From API 26 the change takes effect only through the context this method returns, which
        // the caller must use; below it the shared Resources are updated in place and the same
        // context comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Configuration config = context.getResources().getConfiguration();
            config.setLocale(locale);

            CompatUtils.noOpAlt();
            LocaleList localeList = CompatUtils.createLocaleList(new Locale[]{locale});
            LocaleList.setDefault(localeList);
            // The list has a single entry, so it replaces the whole locale preference list rather
            // than adding to it.
            config.setLocales(localeList);

            // Apply RTL layout if needed
            config.setLayoutDirection(locale);

            // setLayoutDirection above picks right-to-left for codes such as ar or fa, and
            // left-to-right for en.
            return context.createConfigurationContext(config);
        } else {
            Resources resources = context.getResources();
            Configuration config = resources.getConfiguration();
            config.locale = locale;

            // Enable RTL for API < 26
            config.setLayoutDirection(locale);

            // Updates the Resources shared by this context, so later lookups through it use the
            // new locale.
            resources.updateConfiguration(config, resources.getDisplayMetrics());
            return context;
        }
    }
}
