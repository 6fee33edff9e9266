/*
 * Lets the user choose the app language from a list and applies the choice. onCreate reads the
 * stored language_key, builds Language items from LanguageList.languages, and setupList gives them
 * to an OptionAdapter with the current language preselected and a CallbackAdapter for row clicks.
 * The OK button compares selectedLanguage with the stored code: a different code, with a network
 * connection, starts AppConfig.fetchInBackground with a LanguageChangeHandler, while the same code
 * closes the screen. attachBaseContext wraps the context in the stored locale before the activity
 * is built.
 */
package com.galnonia.psychologicalfactsmulti.activities;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.AppConfig;
import app.ads.FavouriteStore;
import app.ads.LanguageList;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.models.Language;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;

import ads.util.CallbackAdapter;

import app.ui.actions.LanguageChangeHandler;

import app.adapter.OptionAdapter;

public class LanguageActivity extends BaseActivity implements View.OnClickListener {

    public final String logTag = this.getClass().getSimpleName();
    public FirebaseAnalytics analytics;
    public RecyclerView recyclerView = null;
    public AppCompatImageView closeButton = null, okButton = null;
    public OptionAdapter optionAdapter = null;

    public FavouriteStore favouriteStore = null;
    public String fromScreen = null;
    public Dialog progressDialog = null, loadingDialog = null;
    public ArrayList languages = null;
    public Language selectedLanguage = null;
    /**
     * Holds "en" unless onCreate reads a stored language_key; loadLanguages and the OK button
     * compare against it.
     */
    public String currentCode = "en";
    public Animation clickAnimation = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        try {
            // Getting Dialog...
            loadingDialog = AppUtils.createNoTitleDialog(this);

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            currentCode = preferences.getString("language_key", "en");

            languages = new ArrayList();
            // Needs both the fresh list and currentCode set above, since it appends to the list
            // and matches against the code.
            loadLanguages();

            final Intent intent = getIntent();
            // Null when the launching intent carries no FROM extra.
            fromScreen = intent.getStringExtra("FROM");

            favouriteStore = FavouriteStore.getInstance(getApplicationContext());
            analytics = FirebaseAnalytics.getInstance(LanguageActivity.this);

            clickAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(loadingDialog);
        }
        try {
            closeButton = findViewById(R.id.languageCloseBtnId);
            okButton = findViewById(R.id.languageOkBtnId);

            closeButton.setOnClickListener(this);
            okButton.setOnClickListener(this);

            recyclerView = findViewById(R.id.recylcerView);
            recyclerView.setHasFixedSize(true);
            // This manager is replaced a few lines below by the vertical one.
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            setupList();

        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(loadingDialog);
        }
    }

    /**
     * Builds Language items from "name-code" strings and records the one matching currentCode as
     * selectedLanguage.
     */
    public final void loadLanguages() {
        String[] langNameCodes = LanguageList.languages;
        // Sorts LanguageList.languages in place, so the shared static array itself ends up
        // alphabetical by name.
        Arrays.sort(langNameCodes);
        // Takes exactly the first 20 sorted entries; an array shorter than 20 throws, and the
        // onCreate catch logs it.
        for (int i = 0; i < 20; i++) {
            // Each entry splits on "-", for example "English-en" gives name "English" and code
            // "en".
            String[] langAndCode = langNameCodes[i].split("-");
            Language language = new Language();
            language.setLangName(langAndCode[0]);
            language.setCode(langAndCode[1]);
            languages.add(language);
            // Remember the language that is currently in use
            if (currentCode.equals(langAndCode[1])) {
                selectedLanguage = language;
            }
        }
    }


    public final void setupList() {
        // setup languages adapter
        try {
            // setting up adapter
            ArrayList languages = this.languages;
            OptionAdapter adapter = new OptionAdapter(1);
            // Stays -1, with no row selected, when the stored code matches none of the listed
            // languages.
            adapter.selectedPosition = -1;
            adapter.items = languages;
            adapter.languageActivity = this;
            // Setting Selected Item
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // Read again from preferences rather than from currentCode; both use the same key and
            // default.
            String currentLang = preferences.getString("language_key", "en");
            int size = languages.size();
            for (int i = 0; i < size; i++) {
                Language lang = (Language) ((ArrayList) adapter.items).get(i);
                if (currentLang.equals(lang.getCode())) {
                    adapter.selectedPosition = i;
                    break;
                }
            }
            optionAdapter = adapter;
            // The loading dialog is dismissed after this block whether or not setup failed.
            recyclerView.setAdapter(adapter);

            // The callback is attached only after the adapter is installed. For the language rows
            // the click slot is the adapter's detailActivity field.
            optionAdapter.detailActivity = new CallbackAdapter(8, this);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // dismissing dialog
        AppUtils.dismissSafely(loadingDialog);
    }


    @Override
    public void onClick(View view) {
        AdManager.incrementActionCount();
        AppUtils.vibrateMedium(this);
        view.startAnimation(clickAnimation);
        final String eventItemName;
        int id = view.getId();
        // Both buttons raise the action count once above; a language change raises it a second
        // time.
        if (id == R.id.languageCloseBtnId) {
            eventItemName = "LANG_CLOSE";
            finish();
        } else if (id == R.id.languageOkBtnId) {
            eventItemName = "LANG_OK";
            // selectedLanguage comes from loadLanguages or from the row click callback.
            String languageCode = selectedLanguage.getCode();

            // Without a network connection nothing happens, but the LANG_OK event is still logged
            // below.
            if (AppUtils.isNetworkAvailable(LanguageActivity.this)) {

                if (!currentCode.equals(languageCode)) {
                    // The returned dialog is stored so the same instance can be reused.
                    progressDialog = AppUtils.showProgressDialog(LanguageActivity.this, progressDialog, true, "");

                    Context context = this.getApplicationContext();

                    // The application context is passed so the background work does not hold this
                    // activity as its context.
                    AppConfig.fetchInBackground(new LanguageChangeHandler(LanguageActivity.this, languageCode), context, languageCode);
                    AdManager.incrementActionCount();

                    // Analytics Event...
                    AppUtils.logActivityEvent(analytics, logTag, "LANGUAGE", selectedLanguage.getLangName());
                } else {
                    finish();
                }
            }

        } else {
            eventItemName = "";
        }

        // Logged for every click, including an empty name from an unknown view.
        AppUtils.logActivityEvent(analytics, logTag, "LANGUAGE", eventItemName);
    }

    @Override
    public final void onBackPressed() {
        AdManager.incrementActionCount();
        try {
            finish();
        } catch (Exception e) {
            finish();
            AppUtils.logException(e);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebinds the rows on each return so the selection marker is redrawn.
        RecyclerView.Adapter refreshable = optionAdapter;
        if (refreshable != null) {
            refreshable.notifyDataSetChanged();
        }
    }

    @Override
    public final void attachBaseContext(Context base) {
        // Runs before onCreate, so it reads preferences from the raw base context, with "en" as
        // the default.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(base);
        String lang = preferences.getString("language_key", "en");
        // Must wrap the context before super is called, so the resources of this activity use the
        // chosen locale.
        Context newContext = AdManager.applyLocale(base, lang);
        super.attachBaseContext(newContext);
    }

    @Override
    public final void applyOverrideConfiguration(Configuration overrideConfiguration) {
        Context context = getBaseContext();
        Configuration configuration = context.getResources().getConfiguration();
        // The passed override is ignored; the base context's current configuration is applied
        // instead.
        super.applyOverrideConfiguration(configuration);
    }

}
