/*
 * Runs a four-slide onboarding pager after installing the splash screen, and sends the user
 * straight to SplashScreenActivity when onboarding is already done or the stored launch count is
 * above 10. loadSlides builds the adapter that setAdapter, createDots and updateIndicator all
 * read, so it must run first. The dots row holds one ImageView per slide, and updateIndicator
 * highlights the one at the current page. Page changes and the next button are handled by
 * IntroPageCallback and NextButtonListener. finishOnboarding stores the done flag and moves on;
 * onRequestPermissionsResult calls it for every request code.
 */
package com.galnonia.psychologicalfactsmulti.activities;

import app.ads.AppUtils;
import app.ads.FavouriteStore;

import adapters.IntroPagerAdapter;

import pager.IntroPageCallback;

import clicks.NextButtonListener;

import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.models.IntroSlide;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.splashscreen.SplashScreen;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import base.BaseActivity;

import java.util.ArrayList;

public class IntroActivity extends BaseActivity {

    /**
     * Page highlighted when the pager is first shown.
     */
    public static final int START_INDEX = 0;

    public FavouriteStore store = null;
    public ViewPager2 viewPager = null;
    public LinearLayout dotsLayout = null;
    public IntroPagerAdapter adapter;
    public MaterialButton nextButton = null;
    public final String logTag = this.getClass().getSimpleName();
    public FirebaseAnalytics analytics;
    public boolean isOnboardingDone = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Installed before super.onCreate and setContentView, as the splash screen library
        // requires.
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            store = FavouriteStore.getInstance(this);
            isOnboardingDone = store.preferences.getBoolean("KEY_APP_ONBOARDING", false);
            // The intro is skipped only above this count, for example 11 launches skips it and 10
            // still shows it.
            int INTRO_SHOW_APP_LAUNCH_LIMIT = 10;
            int currentAppLaunchCount = store.preferences.getInt("KEY_APP_LAUNCH_COUNT", 0);
            if (currentAppLaunchCount > INTRO_SHOW_APP_LAUNCH_LIMIT || isOnboardingDone) {
                startActivity(new Intent(this, SplashScreenActivity.class));
                // finish plus return keeps the rest of setup from running on a closing activity.
                finish();
                return;
            }
            // Must come before setAdapter, because the adapter field is null until loadSlides
            // assigns it.
            loadSlides();
            viewPager = findViewById(R.id.introViewPagerId);
            viewPager.setAdapter(adapter);

            dotsLayout = findViewById(R.id.introDotsLayId);
            nextButton = findViewById(R.id.introNextBtnId);

            createDots();
            // Needs the dots from createDots, otherwise the loop finds no children.
            updateIndicator(START_INDEX);

            this.viewPager.registerOnPageChangeCallback(new IntroPageCallback(this, 1));
            nextButton.setOnClickListener(new NextButtonListener(4, this));

            analytics = FirebaseAnalytics.getInstance(IntroActivity.this);

        } catch (Exception e) {
            // On failure the next screen is started, but this activity is not finished.
            startActivity(new Intent(this, SplashScreenActivity.class));
            AppUtils.logException(e);
        }
    }

    /**
     * Sets the active dot at currentIndex and every other dot to inactive, then labels the button
     * "Start" on the last slide, for example index 3 of 4 slides, and "Next" elsewhere.
     */
    public final void updateIndicator(final int currentIndex) {
        try {
            final int childCount = dotsLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                ImageView imageView = (ImageView) dotsLayout.getChildAt(i);
                if (i == currentIndex) {
                    imageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dot_active));
                } else {
                    imageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dot_inactive));
                }
            }
            if (currentIndex == adapter.slides.size() - 1) {
                nextButton.setText("Start");
            } else {
                nextButton.setText("Next");
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Adds one inactive dot per slide to dotsLayout; each call appends, so a second call would
     * double the dots.
     */
    public final void createDots() {
        try {
            final int size = adapter.slides.size();
            final ImageView[] imageViews = new ImageView[size];
            // One params object is shared by all dots; the margins of 8 are in pixels, not dp.
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(8, 0, 8, 0);
            for (int i = 0; i < size; i++) {
                imageViews[i] = new ImageView(getApplicationContext());
                imageViews[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dot_inactive));
                imageViews[i].setLayoutParams(layoutParams);
                dotsLayout.addView(imageViews[i]);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    public final void loadSlides() {
        try {
            final ArrayList<IntroSlide> slides = new ArrayList<>();
            final Resources resources = this.getResources();

            final IntroSlide firstSlide = new IntroSlide();
            firstSlide.setTitle(resources.getString(R.string.slide_one_title));
            firstSlide.setDescription(resources.getString(R.string.slide_one_description));
            firstSlide.setImage(R.drawable.intro_image1);

            final IntroSlide secondSlide = new IntroSlide();
            secondSlide.setTitle(resources.getString(R.string.slide_two_title));
            secondSlide.setDescription(resources.getString(R.string.slide_two_description));
            secondSlide.setImage(R.drawable.intro_image2);

            final IntroSlide thirdSlide = new IntroSlide();
            thirdSlide.setTitle(resources.getString(R.string.slide_three_title));
            thirdSlide.setDescription(resources.getString(R.string.slide_three_description));
            thirdSlide.setImage(R.drawable.intro_image3);

            final IntroSlide fourthSlide = new IntroSlide();
            fourthSlide.setTitle(resources.getString(R.string.slide_four_title));
            fourthSlide.setImage(R.drawable.intro_image4);
            fourthSlide.setDescription(resources.getString(R.string.slide_four_description));

            slides.add(firstSlide);
            slides.add(secondSlide);
            slides.add(thirdSlide);
            slides.add(fourthSlide);

            // The adapter is built from the four slides in order, and its slides list sets the dot
            // count and the last index.
            this.adapter = new IntroPagerAdapter(slides);

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    public final void finishOnboarding() {
        try {
            // The flag is saved before leaving, so the next launch takes the skip branch in
            // onCreate.
            store.putBoolean("KEY_APP_ONBOARDING", true);
            startActivity(new Intent(this, SplashScreenActivity.class));
            finish();
            // Called after finish so the slide-in animation applies to this transition.
            overridePendingTransition(R.anim.transition_from_right, R.anim.transition_to_left);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for every request code and before the result is checked, so onboarding ends even
        // when permission is denied.
        finishOnboarding();

        switch (requestCode) {
            case 111:
                // An empty results array, as when the request is cancelled, counts as not allowed.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted
                    AppUtils.logActivityEvent(analytics, logTag, "INTRO_SCREEN_PERMISSION", "ALLOWED");
                } else {
                    // Permission denied
                    AppUtils.logActivityEvent(analytics, logTag, "INTRO_SCREEN_PERMISSION", "NOT ALLOWED");
                }
                break;
        }
    }
}
