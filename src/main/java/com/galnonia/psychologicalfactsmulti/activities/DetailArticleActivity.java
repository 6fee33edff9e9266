/*
 * Shows one article as an HTML page and can read it aloud with the platform text-to-speech engine.
 * onCreate binds the views and the four button listeners. It then posts DeferredActionRunner mode
 * 1 on the main looper after AppUtils.delayMs, while the native ad and the promo banner start
 * loading at once. Speech depends on two flags: isSpeechReady is set only by onInit after a
 * successful engine start, and startSpeaking does nothing until it is true. onDestroy stops and
 * shuts down the engine and destroys any native ad the activity holds.
 */
package com.galnonia.psychologicalfactsmulti.activities;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.LeaderboardClickListener;
import app.handlers.MultiHandler;
import app.notify.ImageBannerTarget;
import app.ui.actions.DeferredActionRunner;
import app.ui.actions.DetailArticleClickListener;
import app.ui.actions.ErrorLogger;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.models.ArticleItem;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

import base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Random;

/**
 * One article, MainActivity.selectedArticle (set by the dashboard, the articles list or a tapped
 * article notification): its header and its text as an HTML page, then text to speech
 * (DeferredActionRunner mode 1). The buttons (DetailArticleClickListener) show the source dialog,
 * turn speech on and off, share the source link and toggle the disclaimer. Below the text a
 * native ad (MultiHandler.B) and a self-promo banner card (ImageBannerTarget kind
 * 1).
 */
public class DetailArticleActivity extends BaseActivity implements TextToSpeech.OnInitListener {
    public static int DEFAULT_FLAG = 0;
    public Context activityContext = null;
    public FirebaseAnalytics analytics;
    public final String className = getClass().getSimpleName();
    public TextToSpeech textToSpeech = null;
    public boolean isSpeechEnabled = false;
    /**
     * Becomes true only in onInit on TextToSpeech.SUCCESS. If the engine fails or is still
     * starting, startSpeaking is a no-op.
     */
    public boolean isSpeechReady = false;
    public AppCompatImageView speakerButton;
    public View rootLayout;
    public View snackbarAnchor;
    public View disclaimerLayout;
    public View disclaimerArrow;
    public View moreAppsSection;
    public TextView headerText;
    public WebView contentView;
    /**
     * Never assigned in this class; onDestroy destroys whatever was put here and clears the field.
     */
    public NativeAd nativeAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_article);

        try {
            activityContext = this;
            analytics = FirebaseAnalytics.getInstance(this);
            rootLayout = findViewById(R.id.article_root);
            snackbarAnchor = findViewById(R.id.article_ad_container);
            headerText = findViewById(R.id.article_header_title);
            contentView = findViewById(R.id.article_web_view);
            speakerButton = findViewById(R.id.article_speaker_button);
            disclaimerLayout = findViewById(R.id.article_disclaimer_layout);
            disclaimerArrow = findViewById(R.id.article_disclaimer_arrow);
            moreAppsSection = findViewById(R.id.article_more_apps_section);

            Toolbar toolbar = findViewById(R.id.article_toolbar);
            toolbar.setNavigationOnClickListener(view -> onBackPressed());
            // The second argument selects the action: 0 is the source button, 1 the speaker, 2
            // share and 3 the disclaimer header.
            findViewById(R.id.article_source_button).setOnClickListener(new DetailArticleClickListener(this, 0));
            speakerButton.setOnClickListener(new DetailArticleClickListener(this, 1));
            findViewById(R.id.article_share_button).setOnClickListener(new DetailArticleClickListener(this, 2));
            findViewById(R.id.article_disclaimer_header).setOnClickListener(new DetailArticleClickListener(this, 3));

            // The article and the speech engine are set up once the screen is shown.
            new Handler(Looper.getMainLooper()).postDelayed(new DeferredActionRunner(1, this), AppUtils.delayMs);
            // The ads are not delayed: they load while the deferred content setup is still
            // waiting.
            loadNativeAd();
            showPromoBanner();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Shows the selected article's header, and its text as an HTML page in the app's text size.
     */
    public final void setupContent() {
        // Requires MainActivity.selectedArticle to be set. Unlike startSpeaking, this method does
        // not check it for null.
        ArticleItem article = MainActivity.selectedArticle;
        headerText.setText(article.getHeader());
        // A null description gives an empty page; the text size comes from MainActivity.textSize.
        String html = AppUtils.buildHtmlPage(article.description != null ? article.description : "", MainActivity.textSize, "#FFFFFF", "#000000");
        // The base URL makes relative URLs in the article's HTML resolve against the app's assets
        // folder.
        contentView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }

    /**
     * Creates the speech engine; onInit reports when it is ready.
     */
    public final void initTextToSpeech() {
        try {
            // The constructor returns at once; the engine binds in the background and then calls
            // onInit on this activity.
            textToSpeech = new TextToSpeech(this, this);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * The engine is ready: the device language, and the speech rate and pitch of the settings
     * (100 = normal).
     */
    @Override
    public void onInit(int status) {
        try {
            if (status == TextToSpeech.SUCCESS && textToSpeech != null) {
                textToSpeech.setLanguage(Locale.getDefault());
                // The setting is an integer percent divided by 100f: a stored 150 gives a rate of
                // 1.5, and the default of 100 gives 1.0. The pitch below works the same way.
                textToSpeech.setSpeechRate(PreferenceManager.getDefaultSharedPreferences(this).getInt(getString(R.string.pref_speech_rate_key), 100) / 100f);
                textToSpeech.setPitch(PreferenceManager.getDefaultSharedPreferences(this).getInt(getString(R.string.pref_pitch_key), 100) / 100f);
                isSpeechReady = true;
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Reads the article's header and text aloud, from the start.
     */
    public final void startSpeaking() {
        try {
            if (isSpeechReady && textToSpeech != null && MainActivity.selectedArticle != null) {
                ArticleItem article = MainActivity.selectedArticle;
                // The header and the description, passed through AppUtils.fromHtml, are joined
                // with ". " so the engine pauses between them.
                String text = article.getHeader() + ". " + AppUtils.fromHtml(article.description != null ? article.description : "");
                // QUEUE_FLUSH drops whatever is still queued or speaking, so each call starts over
                // from the header. The utterance id is "ARTICLE_" plus the article id, e.g.
                // "ARTICLE_42".
                textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "ARTICLE_" + article.getId());
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * A native ad below the article, when ads and the article native ad are on; MultiHandler puts
     * it into adPlaceholderFrameLayout.
     */
    public final void loadNativeAd() {
        // Both flags must be on; otherwise no request is made and the placeholder stays empty.
        if (AdManager.adsEnabled && AdManager.nativeDetailArticleEnabled) {
            try {
                AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.qtu_native));
                builder.forNativeAd(new MultiHandler(13, this));
                // Video creatives in the native ad start muted.
                VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
                builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
                builder.withAdListener(new ErrorLogger(0));
                builder.build().loadAd(new AdRequest.Builder().build());
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        }
    }

    /**
     * A self-promo banner of AdManager.promoBannerList, picked at random; ImageBannerTarget shows the
     * card once its image has loaded, and a tap opens the app's store page.
     */
    public final void showPromoBanner() {
        try {
            JSONArray promoBanners = AdManager.promoBannerList;
            // The length check also protects nextInt, which throws for a bound of 0.
            if (MainActivity.isPromoEnabled && promoBanners != null && promoBanners.length() > 0) {
                JSONObject selectedBanner = promoBanners.getJSONObject(new Random().nextInt(promoBanners.length()));
                // An entry that lacks either key is skipped; no other entry is tried, so no banner
                // shows on that visit.
                if (selectedBanner.has("package") && selectedBanner.has("bannerUrl")) {
                    String packageName = selectedBanner.getString("package");
                    String[] nameParts = packageName.split("\\.");
                    // The title is the last dot-separated part of the package, e.g. "a.b.quotes"
                    // gives "quotes".
                    String titleName = nameParts[nameParts.length - 1];
                    AppCompatImageView bannerImageView = findViewById(R.id.article_banner_image);
                    bannerImageView.setOnClickListener(new LeaderboardClickListener(this, packageName, analytics, titleName));
                    Glide.with(this).asBitmap().load(AppUtils.buildUrl(selectedBanner.getString("bannerUrl")))
                            .into(new ImageBannerTarget(this, bannerImageView, titleName, 1));
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop ends any speech still playing and shutdown releases the engine; the field is
        // cleared afterwards.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
