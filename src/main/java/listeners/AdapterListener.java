/*
 * One class serves several unrelated callbacks. Each interface method casts target to the type its
 * kind expects, so an instance only works for the callbacks of the kind it was built with. Most
 * paths catch and log errors rather than let them escape. The load callbacks always hand control
 * back through loadSessionQuotes or onResult, so the screens can leave their loading state.
 */
package listeners;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;

import com.canhub.cropper.CropException;
import com.canhub.cropper.CropImageView;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.DetailActivity;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.activities.OnlinePhotosListActivity;
import com.galnonia.psychologicalfactsmulti.activities.PictureQuotesListActivity;
import com.galnonia.psychologicalfactsmulti.activities.VideoListActivity;
import com.galnonia.psychologicalfactsmulti.models.Quote;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.adapter.ItemClickListener;
import app.adapter.QuotesAdapter;
import app.ads.AppUtils;
import app.async.ResultCallback;
import app.ui.actions.DeferredActionRunner;
import callbacks.BytesCallback;
import db.DbRequest;
import requests.CategoryQuotesRequest;

/**
 * Callbacks of several screens, kind picking the role. Kind 12 receives DetailActivity's gallery
 * crop: the cropped picture becomes the quote background the same way an online photo does (kept
 * in MainActivity.backgroundImageUri for the next opening), and a failed crop shows the generic
 * error snackbar. Backing out of the cropper changes nothing.
 * Kind 15 is the photo-tile click of OnlinePhotosListActivity, 16 the Realtime Database listener
 * of a picture-quote tag load, 17 the bytes of the video list JSON for VideoListActivity, 19 the
 * native-ad callback of the text-quote list (QuotesAdapter) and 20 the database read of the
 * favourite text quotes (its target the ResultCallback that gets them).
 */
public final class AdapterListener implements ActivityResultCallback<CropImageView.CropResult>, ItemClickListener,
        ValueEventListener, BytesCallback, NativeAd.OnNativeAdLoadedListener, DbRequest {
    public final int kind;
    /**
     * Cast in each callback to DetailActivity, OnlinePhotosListActivity,
     * PictureQuotesListActivity, VideoListActivity, QuotesAdapter or ResultCallback; a mismatched
     * kind fails with ClassCastException.
     */
    public final Object target;

    public AdapterListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onActivityResult(CropImageView.CropResult result) {
        switch (kind) {
            default: {
                DetailActivity activity = (DetailActivity) target;
                try {
                    // The URI is stored in the static field first, so the choice is kept for the
                    // next opening even if loading it here fails.
                    if (result != null && result.isSuccessful() && result.getUriContent() != null) {
                        String uri = result.getUriContent().toString();
                        MainActivity.backgroundImageUri = uri;
                        activity.loadBackgroundImage(uri);
                    } else if (result != null && result.getError() != null
                            && !(result.getError() instanceof CropException.Cancellation)) {
                        // Only a non-cancellation error reaches this line; a null result falls
                        // through with nothing shown.
                        AppUtils.showSnackbar(Snackbar.LENGTH_SHORT, activity.rootLayout, activity.contentLayout,
                                activity.getResources().getString(R.string.msg_error_generic));
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
            }
        }
    }

    /**
     * Kind 15: a tap on a photo tile selects it, shows its credit line and then returns it to the
     * caller (DeferredActionRunner 6, returnSelectedPhoto).
     */
    @Override
    public void onItemClick(int position, View view, Object item) {
        OnlinePhotosListActivity activity = (OnlinePhotosListActivity) target;
        try {
            AppUtils.vibrateMedium(activity);
            // Set on the activity before the credit line is bound and the return is posted, so
            // both act on the tapped position.
            activity.selectedIndex = position;
            activity.loadingDialog.show();
            activity.bindCredit(activity.creditText);
            // The return waits AppUtils.delayMs on this thread's looper, so the dialog and the
            // credit line appear first.
            new Handler().postDelayed(new DeferredActionRunner(6, activity), AppUtils.delayMs);
        } catch (Exception e) {
            AppUtils.logException(e);
            // Dismissing here keeps the dialog from staying up when the deferred return is never
            // posted.
            AppUtils.dismissSafely(activity.loadingDialog);
        }
    }

    /**
     * Kind 16: the quotes of one tag. Each child maps to a Quote, its favourite flag from the local
     * favourites; then the list is shown (loadSessionQuotes).
     */
    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        PictureQuotesListActivity activity = (PictureQuotesListActivity) target;
        try {
            // A child that maps to null is skipped rather than added.
            for (DataSnapshot child : dataSnapshot.getChildren()) {
                Quote quote = child.getValue(Quote.class);
                if (quote != null) {
                    quote.setFavourite(activity.preferences.isFavourite(quote) ? "1" : "0");
                    activity.quoteImages.add(quote);
                }
            }
            AppUtils.logActivityEvent(activity.analytics, activity.logTag, "FIREBASE_DB", "TAG");
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // Called outside the try, so the list is shown, possibly partly filled, even when mapping
        // a child throws.
        activity.loadSessionQuotes();
    }

    /**
     * Kind 16: a failed tag load leaves the list empty, which loadSessionQuotes reports.
     */
    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
        AppUtils.logException(databaseError.toException());
        ((PictureQuotesListActivity) target).loadSessionQuotes();
    }

    /**
     * Kind 17: the video list JSON, kept for the session in MainActivity.videosJson and
     * shown; null (a failed download) only dismisses the dialog.
     */
    @Override
    public void onBytesReceived(byte[] bytes) {
        VideoListActivity activity = (VideoListActivity) target;
        // Null means the download failed; nothing is stored in videosJson in that case.
        if (bytes == null) {
            AppUtils.dismissSafely(activity.progressDialog);
            return;
        }
        // The bytes are read as UTF-8 text.
        String json = new String(bytes, StandardCharsets.UTF_8);
        MainActivity.videosJson = json;
        activity.parseVideosJson(json);
        // The adapter is set up only after parseVideosJson has run on the same text.
        activity.setupVideoAdapter();
    }

    /**
     * Kind 19: a native ad for the text-quote list. Ads are collected until the loader is done and
     * then put in the list, the first at row 5 and then every tenth row. An ad that arrives after
     * the screen is gone is destroyed.
     */
    @Override
    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
        QuotesAdapter adapter = (QuotesAdapter) target;
        Activity activity = adapter.activity;
        // A finished screen cannot show the ad, and destroying it releases the ad's resources.
        if (activity == null || activity.isDestroyed()) {
            nativeAd.destroy();
            return;
        }
        adapter.ads.add(nativeAd);
        // While the loader is still loading, the ad is only collected; once it stops, all
        // collected ads are placed at once.
        if (adapter.adLoader != null && !adapter.adLoader.isLoading()) {
            // Index 4 is row 5, and each later slot is 10 further on, counting rows already
            // shifted by earlier ads: with 30 quotes the ads land at 4, 14 and 24.
            int position = 4;
            for (Object ad : adapter.ads) {
                // An ad whose slot lies at or past the end is not inserted, and the position does
                // not advance, so every later ad is left out as well.
                if (adapter.items.size() > position) {
                    adapter.items.add(position, ad);
                    position += 10;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Kind 20: the favourite text quotes (FACTS rows with FAVOURITE '1'), handed to the target
     * callback; an empty list when the database is missing or the read fails.
     */
    @Override
    public void execute(SQLiteDatabase database) {
        ArrayList rows = new ArrayList<>();
        try {
            // FAVOURITE is bound as the string "1", matching how the flag is stored, and rows come
            // back in ID order.
            Cursor cursor = database.rawQuery("select ID, CATEGORY_ID, DESCRIPTION, READ, FAVOURITE, NOTES from FACTS where FAVOURITE = ? order by ID", new String[]{"1"});
            while (cursor.moveToNext()) {
                // Each row becomes an item through the same reader that the category quotes
                // request uses.
                rows.add(CategoryQuotesRequest.readItem(cursor));
            }
            cursor.close();
        } catch (Exception e) {
            // A null database or a failed query lands here and leaves the list empty or partly
            // filled.
            AppUtils.logException(e);
        }
        ((ResultCallback) target).onResult(rows);
    }
}
