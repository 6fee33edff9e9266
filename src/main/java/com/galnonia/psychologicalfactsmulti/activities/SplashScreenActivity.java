/*
 * Runs at app start. It paints a random background, starts ad initialisation, counts the launch in
 * preferences, and then picks how to reach MainActivity. If the local database exists, ProceedTask
 * runs after splashDelayMs. If there is no database but the network is up, a loading dialog shows
 * and SplashTask(this, 0) runs on a background thread. With neither, proceedToMain is called at
 * once with failure. proceedToMain starts MainActivity with the adSetupStarted flag and finishes
 * this activity.
 */
package com.galnonia.psychologicalfactsmulti.activities;

import app.ads.AppUtils;
import app.ads.AdInitTask;
import app.ads.AdManager;
import app.ads.AppConfig;
import app.ads.FavouriteStore;

import app.ui.actions.SplashTask;

import tasks.ProceedTask;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.psychologicalfactsmulti.R;

import base.BaseActivity;

import java.util.Random;
import java.util.concurrent.Executors;

public class SplashScreenActivity extends BaseActivity {

    public static final int DEFAULT_FLAG;

    public SplashScreenActivity activityRef;

    public boolean hasNetwork;
    public Dialog loadingDialog;
    public FirebaseAnalytics analytics;
    public TextView statusText;
    public RelativeLayout splashLayout;
    public FavouriteStore prefsHelper;
    /**
     * 4000 ms, the wait before ProceedTask when the database already exists.
     */
    public final long splashDelayMs;
    /**
     * Read in onCreate, defaulting to "1.0". saveVersionName needs it set first, otherwise its
     * equals call throws and the exception is only logged.
     */
    public String savedVersionName;
    public final String className;
    /**
     * Starts true and turns false only when the ad set-up block in onCreate throws.
     */
    public boolean adSetupStarted;

    static {
        DEFAULT_FLAG = 0;
    }

    public SplashScreenActivity() {
        adSetupStarted = true;
        loadingDialog = null;
        statusText = null;
        splashLayout = null;
        prefsHelper = null;
        splashDelayMs = 4000L;
        activityRef = null;
        className = this.getClass().getSimpleName();
    }

    /**
     * On success the version name is saved; on failure the database is deleted. MainActivity is
     * started and this activity finishes even if those steps throw. MainActivity receives
     * adSetupStarted, not isSuccess.
     * It is false only when the ads set-up in onCreate failed to start, and MainActivity then
     * starts that set-up itself. The database's state is KEY_IS_DB_READY.
     */
    public final void proceedToMain(String reason, boolean isSuccess) {
        try {
            String status = "FALSE";
            if (isSuccess) {
                saveVersionName();
                status = "TRUE";
            } else {
                AppConfig.deleteDatabase(this);
            }
            statusText.setVisibility(View.VISIBLE);
            // The event name joins the reason and the status, for example "NO_NETWORK_FALSE".
            AppUtils.logActivityEvent(analytics, className, "DB", reason + "_" + status);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
        intent.putExtra("KEY_SPLASH_SCREEN_LOADED", adSetupStarted);
        startActivity(intent);
        finish();
        new Handler(Looper.getMainLooper()).post(new SplashTask(this, 1));
    }

    public final void saveVersionName() {
        try {
            // Writes only when the stored value differs: a stored "1.0" is replaced with "2.5",
            // and a stored "2.5" leaves the preferences untouched.
            if (!savedVersionName.equals("2.5"))
                prefsHelper.putString("VERSION_NAME", "2.5");
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(android.R.id.content).
                setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // A transparent status bar, together with the fullscreen layout flags above, lets the
        // splash content draw behind the status bar.
        getWindow().setStatusBarColor(Color.parseColor("#00FFFFFF"));
        setContentView(R.layout.activity_splash_screen);

        activityRef = this;
        statusText = findViewById(R.id.splash_text);
        splashLayout = findViewById(R.id.rl_splash);

        hasNetwork = AppUtils.isNetworkAvailable(this);
        analytics = FirebaseAnalytics.getInstance(this);

        prefsHelper = FavouriteStore.getInstance(getApplicationContext());

        AdManager.canRequestAds = prefsHelper.preferences.getBoolean("KEY_CAN_REQUEST_ADS", false);

        // nextInt(4) + 1 ranges from 1 to 4, so only colors[1] through colors[4] are used. For
        // example, a draw of 0 gives index 1, "#FDAFAB". The modulo keeps the index inside the
        // array.
        int bgColorIndex = new Random().nextInt(4) + 1;
        String[] colors = {"#B6E3E9", "#FDAFAB", "#B6CFB6", "#FDAFDB","#FAD4AE","#ECD5E3",
                "#bcd1c2", "#a2e1db", "#cda1bc", "#dac397", "#db9fab", "#bbc9b2", "#a5cde6", "#b3a3c8",
                "#90a383", "#eaa885","#8d9ed2","#eba397"};
        String hexColor = colors[bgColorIndex % colors.length];
        ColorDrawable bgColor = new ColorDrawable(Color.parseColor(hexColor));
        splashLayout.setBackground(bgColor);

        try {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/bebas.otf");
            statusText.setTypeface(typeface);
        } catch (Exception e) {
            AppUtils.logException(e);
        }

        try {
            Context context = getApplicationContext();
            try {
                // AdInitTask runs on its own thread, so exceptions it throws never reach this
                // catch. The inner catch only covers submitting the task, and it does not clear
                // adSetupStarted.
                Executors.newSingleThreadExecutor().execute(new AdInitTask(context, 1));
            } catch (Exception initError) {
                AppUtils.logException(initError);
            }
            // Initialize Ads
            if (AdManager.canRequestAds) {
                AdManager.initialize(getApplicationContext());
            }

        } catch (Exception e) {
            AppUtils.logException(e);
            adSetupStarted = false;
        }

        // The count is increased before any branch, so a first launch stores 1.
        // QuotePreviewActivity compares this stored value when it decides on the rating prompt.
        int prevLaunchCount = prefsHelper.preferences.getInt("KEY_APP_LAUNCH_COUNT", 0);
        prefsHelper.putInt(prevLaunchCount + 1, "KEY_APP_LAUNCH_COUNT");

        savedVersionName = prefsHelper.preferences.getString("VERSION_NAME", "1.0");
        try {
            if (AppConfig.databaseExists(getApplicationContext())) {
                saveVersionName();
                new Handler().postDelayed(new ProceedTask(17, this), splashDelayMs);
            } else if (hasNetwork) {
                loadingDialog = AppUtils.showProgressDialog(activityRef, loadingDialog, true, "");
                statusText.setVisibility(View.GONE);
                FavouriteStore.reset();
                Executors.newSingleThreadExecutor().execute(new SplashTask(this, 0));
            } else {
                proceedToMain("NO_NETWORK", false);
            }
        } catch (Exception e) {
            // Any exception from the branches above ends in proceedToMain with failure, which
            // deletes the database before MainActivity starts.
            AppUtils.logException(e);
            proceedToMain("DB_LOCAL_COPY", false);
        }
    }
}
