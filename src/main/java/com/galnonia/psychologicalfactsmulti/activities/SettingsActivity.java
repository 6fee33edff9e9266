/*
 * Hosts the settings screen. onCreate makes the toolbar the action bar with a white title and a
 * back arrow that calls onBackPressed, then puts a new SettingsFragment in R.id.container.
 */
package com.galnonia.psychologicalfactsmulti.activities;

import app.settings.SettingsFragment;

import app.ads.AppUtils;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galnonia.psychologicalfactsmulti.R;

import base.BaseActivity;

public class SettingsActivity extends BaseActivity {

    public Toolbar toolbar = null;
    public SettingsActivity activityRef = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        try {
            activityRef = this;
            toolbar = findViewById(R.id.settings_toolbar);
            toolbar.setTitle(getResources().getString(R.string.settings_screen_title));
            toolbar.setTitleTextColor(getResources().getColor(R.color.theme_white));
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(view -> onBackPressed());
        } catch (Exception e) {
            AppUtils.logException(e);
        }

        // The fragment transaction sits outside the try, so it runs even when toolbar setup
        // throws. A new fragment replaces the old one on every onCreate, including recreation
        // after a configuration change.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, new SettingsFragment());
        fragmentTransaction.commit();
    }

}
