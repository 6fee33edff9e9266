/*
 * Shows a two-column grid of portrait photos fetched page by page from Unsplash or Pixabay, chosen
 * by the TYPE intent extra, and lets the user search by typed text or by tapping a tag. onCreate
 * picks a random featured tag, builds the grid and enqueues the first OkHttp request.
 * handleResponse parses a response body, adds only portrait items to the static
 * MainActivity.onlinePhotoList, which the grid adapter reads directly, and then posts a list-state
 * update to the UI thread. The first usable response is saved in preferences for each source and
 * replayed when a response is unusable while isFirstLoad is still true. A new query clears the
 * shared list and resets paging before page 1 is loaded, and a chosen photo's URL goes back to the
 * caller as the ONLINE_IMAGE_URL result.
 */
package com.galnonia.psychologicalfactsmulti.activities;

import app.ads.AppUtils;
import app.ads.AdManager;
import app.ads.FavouriteStore;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.models.OnlinePhoto;

import base.BaseActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import listeners.AdapterListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import app.ui.actions.EditorActionListener;
import app.ui.actions.SearchTextWatcher;
import app.ui.actions.ScrollListener;
import app.ui.actions.LinkSpan;
import app.ui.actions.AuthorLinkAction;

import app.adapter.TagAdapter;
import app.adapter.MixedAdapter;

import app.listeners.UiCallbackHandler;

import actions.PhotoCreditListener;

import tasks.ListStateRunnable;

public class OnlinePhotosListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned 0 in the static initializer at the end of the class.
     */
    public static final int DEFAULT_INDEX;
    public final Integer perPage = 30;

    /**
     * Labels for the horizontal tag strip; tapping one copies it into the search box and runs a
     * search.
     */
    public final String[] searchTags = {
            "Wallpapers", "Backgrounds", "Nature", "Landscape", "Beach", "Mountain", "Autumn",
            "Desert", "Flowers", "Food", "Lake", "Minimal", "Happy", "Love", "Summer", "Spring",
            "Space", "Sunset", "Sea", "Sky", "Travel"};

    /**
     * Pool for the first query; onCreate shuffles it and takes the first entry, so each launch
     * opens on a random one of these seven.
     */
    public final String[] featuredTags = {"Nature", "Sky", "Landscape", "Mountain", "Flowers", "Sunset", "Backgrounds"};

    public RelativeLayout rootLayout = null;
    public OnlinePhotosListActivity activity = null;
    public AppCompatImageView clearButton = null;
    public AppCompatImageView searchIcon = null;
    public LinearLayout searchContainer = null;
    public LinearLayout contentContainer = null;

    public FavouriteStore prefsStore = null;
    public FirebaseAnalytics analytics;
    public Dialog loadingDialog;

    public TextView creditText = null;
    public ProgressBar progressBar = null;

    public MixedAdapter photoAdapter;
    public TagAdapter tagAdapter;

    public RecyclerView photoGrid;

    /**
     * Any value other than "unsplash" selects the Pixabay URL, JSON layout and cache key
     * throughout the class.
     */
    public String photoSource = "";

    public RecyclerView tagsRecycler;
    public AppCompatEditText searchEditText;

    /**
     * Index into MainActivity.onlinePhotoList used by bindCredit and returnSelectedPhoto; it must
     * be within the list's bounds when they run.
     */
    public int selectedIndex = 0;
    public boolean isLoading = false;
    public int pendingRequests;
    /**
     * Starts true and is set false by the first cacheResponse call that stores a body or by the
     * first unusable response, whichever comes first; after that neither caching nor cache replay
     * happens in this activity.
     */
    public boolean isFirstLoad = true;
    /**
     * Set when Unsplash reports the last page, when Pixabay returns no hits, or when a response is
     * unusable; startNewSearch clears it.
     */
    public boolean endReached = false;
    public boolean isSearching = false;

    public int currentPage = 1;
    /**
     * Fallback page count used until an Unsplash response supplies total_pages, and again after
     * each new query.
     */
    public int totalPages = 200;
    public String currentQuery = "Love";
    public final String screenTag = this.getClass().getSimpleName();
    public int requestCount;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        (this).setContentView(R.layout.act_online_photos);

        try {
            activity = (this);

            loadingDialog = AppUtils.createNoTitleDialog(this);
            prefsStore = FavouriteStore.getInstance((this));
            analytics = FirebaseAnalytics.getInstance((this));

            rootLayout = findViewById(R.id.rootLayout);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setToolbar(toolbar);
            getSupportActionBar().setTitle(this.getResources().getString(R.string.text_photos_online));
            toolbar.setNavigationOnClickListener(view -> onBackPressed());

            searchEditText = findViewById(R.id.edit_search);
            clearButton = findViewById(R.id.button_clear);
            searchContainer = findViewById(R.id.contSearch);
            searchIcon = findViewById(R.id.button_search);
            creditText = findViewById(R.id.textCredit);
            progressBar = findViewById(R.id.progress);
            contentContainer = findViewById(R.id.contentContainer);

            findViewById(R.id.btnSearch).setOnClickListener(this);
            clearButton.setOnClickListener(this);

            // Missing extras make this null, and the equals call then throws into the catch below,
            // so the rest of the setup is skipped.
            photoSource = getIntent().getStringExtra("TYPE");
            if (!photoSource.equals("unsplash"))
                searchEditText.setHint(getString(R.string.text_search_photos_pixabay));

            List<String> featuredTagsList = Arrays.asList(featuredTags);
            // Arrays.asList is backed by the array, so the shuffle also reorders featuredTags
            // itself.
            Collections.shuffle(featuredTagsList);
            currentQuery = featuredTagsList.get(0).trim();

            // The grid and its adapter are set up before the first request is enqueued.
            setupPhotoGrid();
            loadPhotos(currentQuery);

            tagsRecycler = findViewById(R.id.tagRecycler);
            LinearLayoutManager tagLayoutManager = new LinearLayoutManager((this), RecyclerView.HORIZONTAL, false);
            tagsRecycler.setLayoutManager(tagLayoutManager);

            List<String> tagsList = Arrays.asList(searchTags);
            // A new ArrayList copy of the tags is given to the adapter, so searchTags is never
            // changed through it.
            ArrayList<String> tagItems = new ArrayList<>(tagsList);
            tagAdapter = new TagAdapter(0);
            tagAdapter.items = tagItems;
            tagsRecycler.setAdapter(tagAdapter);
            // pos indexes tagItems, the same list the adapter shows, so the tapped label becomes
            // the query that performSearch reads from the box.
            tagAdapter.itemClickListener = (view, pos) -> {
                searchEditText.setText(tagItems.get(pos));
                performSearch();
            };

            searchEditText.setOnEditorActionListener(new EditorActionListener(this));

            searchEditText.addTextChangedListener(new SearchTextWatcher(this));

            AppUtils.logActivityEvent(analytics, screenTag, "ONLINE_PHOTO", photoSource);

        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(loadingDialog);
        }
    }

    public final void loadPhotos(String query) {
        try {
            String url = buildSearchUrl(query);
            // 30 second timeout
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // Only the connect timeout is set; read and write timeouts keep OkHttp's defaults.
            clientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
            OkHttpClient httpClient = clientBuilder.build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            Request httpRequest = requestBuilder.build();

            // enqueue runs the request on OkHttp's own threads and hands the result to this
            // callback object, so loadPhotos returns at once without a result.
            UiCallbackHandler callbackHandler = new UiCallbackHandler(10, this);
            Call networkCall = httpClient.newCall(httpRequest);
            networkCall.enqueue(callbackHandler);

        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            AppUtils.dismissSafely(loadingDialog);
            AppUtils.logException(e);
        }
    }


    /**
     * Puts currentPage, perPage and the encoded query into the source's URL; for example page 1
     * with query "Blue sky" gives page=1, per_page=30 and a query of Blue%20sky. Nothing here
     * changes state.
     */
    public final String buildSearchUrl(String query) {
        String url;
        if (photoSource.equals("unsplash")) {
            url = "https://api.unsplash.com/search/photos?page="
                    + currentPage
                    + "&per_page="
                    + perPage
                    + "&query="
                    + Uri.encode(query)
                    + "&order_by=latest&content_filter=high&orientation=portrait&client_id=YOUR_UNSPLASH_ACCESS_KEY";
        } else {
            url = "https://pixabay.com/api/?key="
                    + "YOUR_PIXABAY_API_KEY"
                    + "&q="
                    + Uri.encode(query)
                    + "&image_type=photo&orientation=vertical&safesearch=true&order=latest"
                    + "&per_page="
                    + perPage
                    + "&page="
                    + currentPage;
        }
        return url;
    }

    // Parses a search response; on failure falls back to the cached first response once.
    public final void handleResponse(int responseCode, String responseString) {
        // Holds the results or hits array; it stays null when the object lacks that key, which is
        // treated below as a failed load.
        JSONArray jsonArray = null;
        boolean isValidJSON = false;

        // A body counts as usable if it parses as either a JSON object or a JSON array; anything
        // else, including null, takes the failure branch below. A null body is read as an empty
        // one, which the parsers reject.
        if (responseString == null) responseString = "";
        try {
            new JSONObject(responseString);
            isValidJSON = true;
        } catch (JSONException ex2) {
            try {
                new JSONArray(responseString);
                isValidJSON = true;
            } catch (JSONException ex1) {
                isValidJSON = false;
            }
        }

        // A body must pass the JSON check and not be exactly the text "Rate Limit Exceeded",
        // ignoring case; otherwise control goes to the fallback branch.
        if (responseString != null && !responseString.equalsIgnoreCase("Rate Limit Exceeded") && isValidJSON) {
            if (photoSource.equals("unsplash")) {
                try {
                    JSONObject jsonResponse = new JSONObject(responseString);
                    if (jsonResponse.has("results")) {
                        jsonArray = jsonResponse.getJSONArray("results");
                    }

                    if (jsonArray != null) {
                        // totalPages is refreshed on every page, reverting to 200 when the key is
                        // absent, and is compared with currentPage below.
                        if (jsonResponse.has("total_pages")) totalPages = jsonResponse.getInt("total_pages");
                        else totalPages = 200;
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = new JSONObject(jsonArray.getJSONObject(i).toString());

                                String id = jsonObject.has("id") ? jsonObject.getString("id") : "";
                                // Unlike the optional fields, urls, user, links,
                                // download_location, width and height are read without a has
                                // check, so a missing one throws into the catch below and ends the
                                // page, leaving items added before it in the list.
                                JSONObject imageObject = new JSONObject(jsonObject.getJSONObject("urls").toString());
                                String imageURL = imageObject.has("regular") ? imageObject.getString("regular") : "";
                                String previewUrl = imageObject.has("thumb") ? imageObject.getString("thumb") : "";
                                JSONObject userObject = new JSONObject(jsonObject.getJSONObject("user").toString());
                                String userId = userObject.has("username") ? userObject.getString("username") : "";
                                String name = userObject.has("name") ? userObject.getString("name") : "";
                                JSONObject linkObject = new JSONObject(jsonObject.getJSONObject("links").toString());
                                String userLink = linkObject.has("download") ? linkObject.getString("download") : "";

                                // Appends the same client_id query parameter that the search URL
                                // uses.
                                String downloadLink = linkObject.getString("download_location") + "&client_id=YOUR_UNSPLASH_ACCESS_KEY";
                                int width = jsonObject.getInt("width");
                                int height = jsonObject.getInt("height");

                                // Only portrait images are kept: 1080 by 1920 is added, while 1920
                                // by 1080 or a square 1000 by 1000 is dropped.
                                if (height > width) {
                                    MainActivity.onlinePhotoList.add(new OnlinePhoto(id, userId, name, imageURL, previewUrl, userLink, downloadLink));
                                }
                            }
                        }
                        // Runs even when the page was empty or every item was landscape, so the
                        // list state is refreshed after each parsed page.
                        updateListState(true);
                        // Responses with fewer than 4 results are not offered to the cache, so
                        // isFirstLoad stays true and a later, fuller response can still be stored.
                        if(jsonArray.length()>=4)
                        cacheResponse(responseString);

                        // The end is reached only on an exact match, for example currentPage 3
                        // with total_pages 3.
                        if (currentPage == totalPages)
                            endReached = true;
                        isLoading = false;
                    } else {
                        updateListState(false);
                    }
                } catch (JSONException e) {
                    AppUtils.logException(e);
                    AppUtils.dismissSafely(loadingDialog);
                }
            } else {
                try {
                    JSONObject jsonResponse = new JSONObject(responseString);
                    if (jsonResponse.has("hits")) {
                        jsonArray = jsonResponse.getJSONArray("hits");
                    }

                    // Pixabay sends no page count here, so the end of the list is found only when
                    // a page comes back with zero hits.
                    if (jsonArray != null) {

                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String id = jsonObject.has("id") ? jsonObject.getString("id") : "";
                                // webformatURL is used as the preview and largeImageURL as the
                                // full image; the last OnlinePhoto argument is empty because
                                // Pixabay has no separate download link here.
                                String previewUrl = jsonObject.has("webformatURL") ? jsonObject.getString("webformatURL") : "";
                                String name = jsonObject.has("user") ? jsonObject.getString("user") : "";
                                String userId = jsonObject.has("user_id") ? jsonObject.getString("user_id") : "";
                                String imageURL = jsonObject.has("largeImageURL") ? jsonObject.getString("largeImageURL") : "";
                                String userLink = jsonObject.has("pageURL") ? jsonObject.getString("pageURL") : "";

                                int width = jsonObject.getInt("imageWidth");
                                int height = jsonObject.getInt("imageHeight");


                                // Same portrait-only rule as the Unsplash branch.
                                if (height > width) {
                                    MainActivity.onlinePhotoList.add(new OnlinePhoto(id, userId, name, imageURL, previewUrl, userLink, ""));
                                }
                            }
                        } else {
                            endReached = true;
                        }
                        updateListState(true);
                        isLoading = false;
                        if(jsonArray.length()>=4)
                        cacheResponse(responseString);

                    } else {
                        updateListState(false);
                    }
                } catch (JSONException e) {
                    AppUtils.logException(e);
                    AppUtils.dismissSafely(loadingDialog);
                }
            }
        } else {
            // Any unusable body stops further paging and ends the search state before the cache is
            // tried.
            endReached = true;
            isSearching = false;

            try {
                if (isFirstLoad) {
                    // isFirstLoad is cleared before the recursive call, so the replayed body
                    // cannot trigger another replay or be cached again, and the recursion goes
                    // only one level deep.
                    isFirstLoad = false;
                    String cachedResponse = "";
                    if (photoSource.equals("unsplash"))
                        cachedResponse = prefsStore.preferences.getString("KEY_ONLINE_UNSPLASH_DATA", "");
                    else
                        cachedResponse = prefsStore.preferences.getString("KEY_ONLINE_PIXABAY_DATA", "");

                    if (cachedResponse != null && !cachedResponse.isEmpty()) {
                        // The cached body was stored after passing the same checks, so it normally
                        // goes through the normal parsing path above.
                        handleResponse(HttpURLConnection.HTTP_OK, cachedResponse);
                        AppUtils.logActivityEvent(analytics, screenTag, "ONLINE_PHOTO", "LOAD_INITIAL_DATA");
                    } else {
                        updateListState(false);
                    }
                } else {
                    updateListState(false);
                }
            } catch (Exception e) {
                AppUtils.logException(e);
                AppUtils.dismissSafely(loadingDialog);
            }


            runOnUiThread(() -> {
                progressBar.setVisibility(View.GONE);
            });
        }

        // The rate-limit event is keyed only on a response code of 0, separately from the body
        // check above.
        if (responseCode == 0)
            AppUtils.logActivityEvent(analytics, screenTag, "ONLINE_PHOTO", "RATE_LIMIT_EXCEED");
    }

    public final void setupPhotoGrid() {
        // Two columns; combined with the portrait-only filter each tile shows a tall image.
        GridLayoutManager gridLayoutManager = new GridLayoutManager((this), 2);

        photoGrid = findViewById(R.id.recyclerMain);
        // Keeps up to one page of 30 item views cached off screen.
        photoGrid.setItemViewCacheSize(perPage);
        photoGrid.setDrawingCacheEnabled(true);
        photoGrid.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        photoGrid.setLayoutManager(gridLayoutManager);

        photoAdapter = new MixedAdapter(2);
        // The adapter holds the same list object as MainActivity.onlinePhotoList rather than a
        // copy, so items added or cleared elsewhere appear after the adapter is notified.
        photoAdapter.items = MainActivity.onlinePhotoList;
        photoAdapter.activity = this;
        photoGrid.setAdapter(photoAdapter);
        // For the photo grid the adapter's context field is the tiles' click listener.
        photoAdapter.context = new AdapterListener(15, this);

        // The scroll listener gets the layout manager so it can read the grid's position.
        photoGrid.addOnScrollListener

                (new ScrollListener(this, gridLayoutManager));
    }

    /**
     * Reads the search box and starts a new search only for a non-empty query; an empty box only
     * hides the keyboard and logs the event.
     */
    public final void performSearch() {
        try {
            hideKeyboard();
            String query;

            isSearching = true;
            // Dropping focus and then allowing touch focus again takes the cursor out of the box
            // while it stays tappable.
            searchEditText.setFocusable(false);
            searchEditText.setFocusableInTouchMode(true);

            query = searchEditText.getText().toString();

            AppUtils.logActivityEvent(analytics, screenTag, "ONLINE_PHOTO", "SEARCH: " + query);
            if (!query.isEmpty()) {
                startNewSearch(query);
            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    public final void startNewSearch(String query) {
        // Opens the loading dialog in both cases; it is closed by the 2-second timer for a
        // repeated query or by the later response handling for a new one.
        try {
            hideKeyboard();
            progressBar.setVisibility(View.GONE);
            loadingDialog.show();
            // A query equal to the current one does not reload; it only shows the dialog for 2000
            // ms so the tap still shows a response.
            if (currentQuery.equals(query)) {
                new Handler().postDelayed(() -> {
                    progressBar.setVisibility(View.GONE);
                    AppUtils.dismissSafely(loadingDialog);

                }, 2000);

            } else {
                // Paging resets to page 1 and the default page count before the request, so
                // buildSearchUrl asks for the first page of the new query.
                currentQuery = query;
                endReached = false;
                currentPage = 1;
                totalPages = 200;
                // The shared list is cleared before notifyDataSetChanged, so the grid redraws
                // empty instead of showing the old query's photos.
                MainActivity.onlinePhotoList.clear();
                photoGrid.getRecycledViewPool().clear();
                photoAdapter.notifyDataSetChanged();
                loadPhotos(currentQuery);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    // Keeps the first usable response so it can be shown when a later request fails.
    public final void cacheResponse(String responseString) {
        // Stores only while isFirstLoad is true, one key per source, so at most one body is
        // written in each activity instance.
        try {
            if (isFirstLoad) {
                isFirstLoad = false;

                // The flag is cleared even when there is nothing to store, which ends caching for
                // this instance.
                if (responseString == null || responseString.isEmpty())
                    return;

                if (photoSource.equals("unsplash"))
                    prefsStore.putString("KEY_ONLINE_UNSPLASH_DATA", responseString);
                else
                    prefsStore.putString("KEY_ONLINE_PIXABAY_DATA", responseString);
            }

        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(loadingDialog);
        }
    }


    /**
     * Does nothing when no view has focus, because a window token is needed to hide the keyboard.
     */
    public final void hideKeyboard() {
        try {
            if (this.getCurrentFocus() != null) {
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        // Every click vibrates and counts as one action for AdManager before the view id is
        // checked.
        AppUtils.vibrateMedium(this);
        AdManager.incrementActionCount();

        if (view.getId() == (R.id.btnSearch)) {
            performSearch();
        }
        // Clearing only empties the box; the grid keeps its current photos until a new search
        // runs.
        if (view.getId() == (R.id.button_clear)) {
            searchEditText.setText("");
            AppUtils.logActivityEvent(analytics, screenTag, "ONLINE_PHOTO", "CLEAR_SEARCH");
        }
    }


    /**
     * Builds the credit line "text_credit_photos_by, name on site" with the name and site name as
     * separate clickable spans, for the photo at selectedIndex.
     */
    public final void bindCredit(TextView textHeader) {
        textHeader.setText(getString(R.string.text_credit_photos_by));
        textHeader.setTextSize((float) 13.0);

        final OnlinePhoto photoModel = (OnlinePhoto) MainActivity.onlinePhotoList.get(selectedIndex);
        final String name = photoModel.getName();
        final String username = photoModel.getUsername();

        // Each span covers its whole string; a 7-character name, for example, gets a span from 0
        // to 7.
        AuthorLinkAction callback = new AuthorLinkAction(this, username, name, 2);
        SpannableString nameText = new SpannableString(name);
        LinkSpan nameLink = new LinkSpan();
        nameLink.clickAction = callback;
        int start = 0;
        int end = name.length();
        nameText.setSpan(nameLink, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        String siteName = photoSource.equals("unsplash") ? getString(R.string.text_unsplash_com) : getString(R.string.text_pixabay_com);
        PhotoCreditListener listener = new PhotoCreditListener(this, 3, photoModel);
        SpannableString siteText = new SpannableString(siteName);
        LinkSpan siteLink = new LinkSpan();
        siteLink.clickAction = listener;
        int startIndex = 0;
        int endIndex = siteName.length();
        siteText.setSpan(siteLink, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Appending keeps the spans, after the header text set first.
        textHeader.append(nameText);
        textHeader.append(" on ");
        textHeader.append(siteText);
        // Spans respond to taps only with a LinkMovementMethod, so one is installed when missing
        // and the view allows clickable links.
        MovementMethod movementMethod = textHeader.getMovementMethod();
        if ((movementMethod == null) || !(movementMethod instanceof LinkMovementMethod)) {
            if (textHeader.getLinksClickable()) {
                textHeader.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }


    /**
     * runOnUiThread runs the update at once on the UI thread or posts it there from another
     * thread, so it is safe to call from handleResponse on either thread.
     */
    public final void updateListState(boolean success) {
        MainActivity.onlinePhotoList.size();
        try {
            runOnUiThread(new ListStateRunnable(9, this, success));
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null && resultCode == RESULT_OK && requestCode == 989) {
            try {
                String imageURL = data.getStringExtra("ONLINE_IMAGE_URL");
                if (imageURL != null) {
                    // return selected wallpaper as result
                    Intent intent = new Intent();
                    intent.putExtra("ONLINE_IMAGE_URL", imageURL);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            } catch (Exception e) {
                AppUtils.logException(e);
                AppUtils.dismissSafely(loadingDialog);
            }
        }
        // Runs for every result, including the ones the check above ignores.
        AppUtils.dismissSafely(loadingDialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The photo list is static and shared, so it is cleared here to keep stale photos out of
        // the next screen that uses it.
        if (MainActivity.onlinePhotoList != null)
            MainActivity.onlinePhotoList.clear();

        if (tagsRecycler != null)
            tagsRecycler = null;

        if (photoGrid != null)
            photoGrid.getRecycledViewPool().clear();
    }

    /**
     * Finishes first and then counts the back press as an action for AdManager; if that throws,
     * finish is called again and the error logged.
     */
    @Override
    public void onBackPressed() {
        try {
            finish();
            AdManager.incrementActionCount();

        } catch (Exception e) {
            finish();
            AppUtils.logException(e);
        }
    }

    /**
     * Static entry point that returns the URL of the photo at activity.selectedIndex to the caller
     * and closes the screen.
     */
    public static void returnSelectedPhoto(OnlinePhotosListActivity activity) {
        try {
            // An out-of-range selectedIndex throws here and lands in the catch, so no result is
            // set and the screen stays open.
            final OnlinePhoto photoModel = (OnlinePhoto) MainActivity.onlinePhotoList.get(activity.selectedIndex);

            Intent intent = new Intent();
            intent.putExtra("ONLINE_IMAGE_URL", photoModel.getUrl());
            activity.setResult(RESULT_OK, intent);
            activity.finish();
            AppUtils.logActivityEvent(activity.analytics, activity.screenTag, "ONLINE_PHOTO", "DOWNLOAD " + activity.photoSource);

        } catch (Exception e) {
            AppUtils.logException(e);
        }

        // Runs even after a failure, so the loading dialog never outlives this call.
        AppUtils.dismissSafely(activity.loadingDialog);
    }

    static {
        DEFAULT_INDEX = 0;
    }
}
