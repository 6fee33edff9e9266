/*
 * Lists videos built from a JSON array with seven string fields per item. onCreate parses the JSON
 * already held in MainActivity.videosJson and binds the adapter right away. With no JSON but a
 * network connection, it starts a background JsonLoader for data/videos_info.json, whose result
 * goes to an AdapterListener. Offline with no JSON, it only closes the progress dialog.
 * setupVideoAdapter binds a VideosAdapter and posts delayed VideoListTask runs, the second only
 * when online.
 */
package com.galnonia.psychologicalfactsmulti.activities;

import app.data.JsonLoader;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.FavouriteStore;
import app.ads.StorageHolder;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.StorageReference;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.models.VideoItem;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import listeners.AdapterListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.actions.VideoListTask;

import adapter.VideosAdapter;

import app.listeners.UiCallbackHandler;

public class VideoListActivity extends AppCompatActivity {

    public static final int defaultFlags = 0;
    public RecyclerView recyclerView=null;
    public VideosAdapter videosAdapter=null;
    /**
     * Created in onCreate; parseVideosJson appends to it, so every parse adds to whatever the list
     * already holds.
     */
    public ArrayList videoList = null;
    public FavouriteStore prefsManager = null;
    /**
     * Checked once in onCreate and reused later by setupVideoAdapter.
     */
    public boolean isOnline=false;
    public AdView bannerAdView;
    public FrameLayout adContainer;
    public FirebaseAnalytics firebaseAnalytics;
    public Dialog progressDialog;
    public final String logTag = getClass().getSimpleName();

    /**
     * Each object must carry all seven keys; a missing key makes getString throw, which ends the
     * loop but keeps the items already added.
     */
    public void parseVideosJson(String jsonResponse){
        try {
            String videoName,videoTitle,videoThumbnail,videoUrl,
                    videoUploadedOn,videoDuration,videoSubscribeLink;
            JSONArray jsonArray = new JSONArray(jsonResponse);
            int length = jsonArray.length();

            // For example, an array of three complete objects adds three VideoItems and then
            // stores 3 under KEY_VIDEO_COUNT.
            for (int i = 0; i < length; i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                videoName = jsonObject.getString("NAME");
                videoTitle = jsonObject.getString("TITLE");
                videoThumbnail = jsonObject.getString("THUMBNAIL");
                videoUploadedOn = jsonObject.getString("UPLOADED_ON");
                videoDuration = jsonObject.getString("DURATION");
                videoUrl = jsonObject.getString("URL");
                videoSubscribeLink = jsonObject.getString("SUB_URL");

                VideoItem videoItem = new VideoItem();
                videoItem.setVideoName(videoName);
                videoItem.setTitle(videoTitle);
                videoItem.setUrl(videoUrl);
                videoItem.setThumbnail(videoThumbnail);
                videoItem.setSubscribeUrl(videoSubscribeLink);
                videoItem.setUploadDateTime(videoUploadedOn);
                videoItem.setDurationTime(videoDuration);
                videoList.add(videoItem);
            }
            // The count is written only when at least one video was parsed, so an empty array
            // leaves the stored value as it was.
            if (videoList != null && videoList.size() > 0) {
                this.prefsManager.putInt(videoList.size(), "KEY_VIDEO_COUNT");
            }

        }catch (JSONException je){
            AppUtils.logException(je);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    public void loadBannerAd(FrameLayout adContainer){
        try {
            if (adContainer == null || AdManager.leaderboardList == null) return;
            adContainer.removeAllViews();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AdManager.leaderboardHeightPx);
            adContainer.setLayoutParams(layoutParams);
            AdManager.showLeaderboardBanner(this, adContainer, firebaseAnalytics);
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
    }

    public void setupVideoAdapter(){
        try {
            // fails early when the list was never created
            videoList.size();
            videosAdapter = new VideosAdapter(this, this.videoList);
            recyclerView.setAdapter(videosAdapter);
            videosAdapter.clickListener = new UiCallbackHandler(12, this);
            // VideoListTask mode 0 runs after 250 ms; mode 1 follows at 1500 ms only when the
            // device was online at creation.
            new Handler().postDelayed(new VideoListTask(this,0), 250L);
            if (isOnline) {
                new Handler().postDelayed(new VideoListTask(this,1), 1500L);
            }
        }catch (Exception ex){
            AppUtils.logException(ex);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (!AdManager.adsEnabled) {
                finish();
                return;
            }
            AdManager.incrementActionCount();
            AdManager.showInterstitial(this, true);
        } catch (Exception ex) {
            finish();
            AppUtils.logException(ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_videos);

        try {
            progressDialog = AppUtils.createNoTitleDialog(this);
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            try {
                adContainer = findViewById(R.id.adContainerVideos);
                if (AdManager.bannerEnabled) {
                    bannerAdView = new AdView(this);
                    // With banners enabled, VideoListTask mode 2 is queued on the container and
                    // runs after onCreate returns.
                    adContainer.post(new VideoListTask(this,2));
                } else {
                    loadBannerAd(adContainer);
                }
            } catch (Exception ex) {
                AppUtils.logException(ex);
            }
            // Created after the banner block, so it exists before the second block parses or
            // binds.
            this.videoList = new ArrayList<>();
            this.prefsManager = FavouriteStore.getInstance(this);
            isOnline = AppUtils.isNetworkAvailable(this);
        }catch (Exception ex){
            AppUtils.logException(ex);
            AppUtils.dismissSafely(progressDialog);
        }

        try {
            Toolbar toolbar = findViewById(R.id.videos_toolbar);
            toolbar.setTitle(getResources().getString(R.string.videos));
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(view -> onBackPressed());


            recyclerView = findViewById(R.id.videos_recycler_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            // This manager replaces the one set two lines above, keeping a vertical, non-reversed
            // list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            // A non-empty videosJson is parsed as the video list itself and skips the
            // download.
            String videosJson = MainActivity.videosJson;
            if (videosJson != null && !videosJson.isEmpty()) {
                parseVideosJson(MainActivity.videosJson);
                setupVideoAdapter();
            }else if(isOnline) {
                // AdapterListener 17 is handed the activity and receives the downloaded JSON.
                AdapterListener downloadListener = new AdapterListener(17,this);
                // reads the shared storage reference before the download starts
                StorageReference storageRoot = StorageHolder.storage;
                // The download runs on its own single thread, and its result arrives through
                // downloadListener.
                AppUtils.runInBackground(new JsonLoader("data/videos_info.json", 1, downloadListener));
            } else {
                // With no JSON and no network, the list stays without an adapter and only the
                // dialog is closed.
                AppUtils.dismissSafely(progressDialog);
            }
        } catch (Exception ex) {
            // Here the failure is not logged; only the dialog is closed.
            AppUtils.dismissSafely(progressDialog);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Banner views need an explicit destroy; nothing else is released here.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
    }

}
