package app.handlers;

import app.ui.actions.DetailTask;
import app.ui.actions.TextQuotesTask;
import callbacks.BytesCallback;
import app.ads.AdManager;
import app.ads.AdResultCallback;
import app.ads.AppUtils;
import common.DatabaseTask;
import app.notify.ResultHandler;
import app.util.threads.DaemonThreadFactory;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.profileinstaller.ProfileInstaller;

import com.bumptech.glide.load.model.AssetUriLoader;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.ResourceLoader;
import com.bumptech.glide.load.model.UriLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.internal.ads.W7;
import com.google.android.gms.internal.ads.Zx;
import com.google.android.gms.internal.ads.gx;
import com.google.android.gms.internal.ads.jc;
import com.google.android.gms.internal.ads.lj;
import com.google.android.gms.internal.ads.w8;
import com.google.android.material.chip.ChipGroup;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.DetailActivity;
import com.galnonia.psychologicalfactsmulti.activities.DetailArticleActivity;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.activities.PictureQuotesListActivity;
import com.galnonia.psychologicalfactsmulti.activities.TextQuotesListActivity;
import com.galnonia.psychologicalfactsmulti.activities.WallpaperActivity;
import com.galnonia.psychologicalfactsmulti.models.Quote;
import com.galnonia.psychologicalfactsmulti.models.SubCategory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import l2.s_2;

import runnables.WallpaperBannerTask;

import v1.t_2;

import v2.o_2;

/**
 * One object serves many unrelated callbacks. Each method casts target to the type it needs, so an
 * instance must only get the calls that match the target it was built with, or a
 * ClassCastException follows. type picks the branch where one method serves several callers.
 */
public final class MultiHandler implements ChipGroupListener, ProfileInstaller.DiagnosticsCallback, AdResultCallback, NativeAd.OnNativeAdLoadedListener, DatabaseTask, ValueEventListener, BytesCallback, t_2, AssetUriLoader.AssetFetcherFactory, UriLoader.LocalUriFetcherFactory, gx {
    public final Object target;
    public final int type;

    public MultiHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        DetailArticleActivity activity = (DetailArticleActivity) target;
        // If the activity is going away, the new ad is destroyed and not shown, so it is never
        // attached to a dead view tree.
        if (activity.isDestroyed() || activity.isFinishing() || activity.isChangingConfigurations()) {
            nativeAd.destroy();
            return;
        }
        // An earlier ad is destroyed the same way before it is replaced, so the activity holds only
        // the newest one.
        NativeAd previousAd = activity.nativeAd;
        if (previousAd != null) {
            previousAd.destroy();
        }
        activity.nativeAd = nativeAd;

        FrameLayout fl_adplaceholder = activity.findViewById(R.id.adPlaceholderFrameLayout);
        // Inflate a layout and add it to the parent ViewGroup.
        CardView adView = (CardView) activity.getLayoutInflater()
                .inflate(R.layout.native_ad_view, fl_adplaceholder, false);

        NativeAdView nativeAdView = adView.findViewById(R.id.native_ad_view);

        // Populate the ad's view
        AdManager.populateNativeAd(nativeAd, nativeAdView);

        // If there are any previous ad views attached to the ad placeholder
        // frame layout, remove them before adding the new ad view.
        fl_adplaceholder.removeAllViews();

        // Add the new ad view to the ad placeholder FrameLayout.
        fl_adplaceholder.addView(adView);

        // The container becomes visible only once an ad view is in place.
        RelativeLayout layout = activity.findViewById(R.id.adViewLayout);
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdResult(boolean loaded) {
        // Only a failed load does anything here: the screen falls back to a banner ad. Type 10
        // needs a DetailTask target and type 15 a TextQuotesTask.
        switch (type) {
            case 10:
                if (!loaded) {
                    DetailActivity activity = ((DetailTask) target).activity;
                    activity.loadBanner(activity.bannerContainer);
                }
                return;
            case 15:
                if (!loaded) {
                    TextQuotesListActivity quotesActivity = ((TextQuotesTask) target).quotesActivity;
                    quotesActivity.loadBannerAd(quotesActivity.adContainer);
                }
                return;
            // Every other type lands here, so target must then be a WallpaperBannerTask whose
            // target is a WallpaperActivity.
            default:
                if (!loaded) {
                    WallpaperActivity wpActivity = (WallpaperActivity) ((WallpaperBannerTask) target).target;
                    wpActivity.loadBannerAd(wpActivity.adContainer);
                }
                return;
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Each child is read as a Quote. Nulls are skipped, and the favourite flag is set to "1"
        // or "0" from preferences. loadSessionQuotes runs even when there are no children.
        PictureQuotesListActivity activity = ((PictureQuotesListActivity) target);
        Iterator it = dataSnapshot.getChildren().iterator();
        while (it.hasNext()) {
            DataSnapshot item = (DataSnapshot) it.next();
            Quote quoteItem = item.getValue(Quote.class);
            if (quoteItem != null) {
                quoteItem.setFavourite(activity.preferences.isFavourite(quoteItem) ? "1" : "0");
                activity.quoteImages.add(quoteItem);
            }
        }
        AppUtils.logActivityEvent(activity.analytics, activity.logTag, "FIREBASE_DB", "FIREBASE_DB");
        activity.loadSessionQuotes();
    }

    /**
     * On error the list is still shown with whatever it already holds.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {
        ((PictureQuotesListActivity) target).loadSessionQuotes();
    }

    /**
     * With single selection the target, a ChipGroup.OnCheckedChangeListener, gets the group and
     * its checked chip's id.
     */
    @Override
    public void onChipGroupChecked(ChipGroup chipGroup) {
        if (chipGroup.isSingleSelection()) {
            ((ChipGroup.OnCheckedChangeListener) target).onCheckedChanged(chipGroup, chipGroup.getCheckedChipId());
        }
    }

    /**
     * Type 4 builds from the AssetManager target with this as the factory. Type 5 builds from
     * Resources and delegates to the Uri-to-InputStream loader from multiFactory. Anything else
     * gets a UriLoader with this as its fetcher factory.
     */
    @Override
    public ModelLoader n(MultiModelLoaderFactory multiFactory) {
        switch (type) {
            case 4:
                return new v1.b_2((AssetManager) target, 0, this);
            case 5:
                return new ResourceLoader((Resources) target, multiFactory.build(Uri.class, InputStream.class));
            default:
                return new UriLoader(this);
        }
    }

    @Override
    public com.bumptech.glide.load.data.DataFetcher build(Uri uri) {
        return new com.bumptech.glide.load.data.a_2(((ContentResolver) target), uri, 0);
    }

    /**
     * Codes 9 and unlisted codes keep the empty name. The code is passed to the receiver in every
     * case.
     */
    @Override
    public void onResultReceived(int resultCode, Object diagnostics) {
        String resultCodeString = "";
        switch (resultCode) {
            case 1:
                resultCodeString = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                resultCodeString = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                resultCodeString = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                resultCodeString = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                resultCodeString = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                resultCodeString = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                resultCodeString = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                resultCodeString = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                resultCodeString = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                resultCodeString = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }

        // Codes 6 to 8 are failures, logged at error level. For these, diagnostics must be a
        // Throwable or null.
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", resultCodeString, (Throwable) diagnostics);
        } else {
            Log.d("ProfileInstaller", resultCodeString);
        }
        ((ProfileInstallReceiver) target).setResultCode(resultCode);
    }

    @Override
    public void onDiagnosticReceived(int code, Object data) {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public void q(Object s) {
        ((lj) target).D1((o_2) s);
    }

    /**
     * getMessage may be null, so errorMsg can be null. A1 runs while holding the target's monitor.
     */
    @Override
    public void r(Throwable throwable) {
        lj appActivity = (lj) target;
        String errorMsg = throwable.getMessage();
        synchronized (appActivity) {
            appActivity.A1(new Zx(errorMsg, 5));
        }
    }

    /**
     * Rows with TYPE_ID 11 are read in CATEGORY_NAME order. Any exception is logged and the rows
     * read so far are still handed on, so onResult always gets a list, possibly empty or
     * partial. The list is handed on on the main thread, where the category screen builds its
     * adapter.
     */
    @Override
    public void loadCategories(SQLiteDatabase localDB) {
        ArrayList<SubCategory> categories = new ArrayList<>();
        try {
            Cursor cursor = localDB.rawQuery("select * from FACT_TYPE where TYPE_ID = 11 order by CATEGORY_NAME", null);

            // moveToFirst is false on an empty result, leaving the list empty.
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getCount() > 0) {
                    do {
                        int categoryIdColumn = cursor.getColumnIndex("CATEGORY_ID");
                        int typeIdColumn = cursor.getColumnIndex("TYPE_ID");
                        int categoryNameColumn = cursor.getColumnIndex("CATEGORY_NAME");

                        SubCategory subCategory = new SubCategory();
                        subCategory.categoryId = cursor.getInt(categoryIdColumn);
                        subCategory.typeId = cursor.getInt(typeIdColumn);
                        subCategory.categoryName = cursor.getString(categoryNameColumn);

                        categories.add(subCategory);

                    } while (cursor.moveToNext());
                }
            }

            cursor.close();

        } catch (Exception e) {
            AppUtils.logException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> ((ResultHandler) target).onResult(categories));
    }

    @Override
    public void onBytesReceived(byte[] bytes) {
        MainActivity activity = (MainActivity) target;
        if (bytes != null) {
            // Decoded with the platform default charset. The same text is also kept in
            // appsListJson.
            String json = new String(bytes);
            activity.parseAppListJson(json);
            activity.appsListJson = json;
        }
    }

    public MultiHandler(DaemonThreadFactory daemonThreadFactory) {
        type = 19;
        // No core threads, no thread limit, and idle threads end after 60 s. SynchronousQueue
        // holds no tasks, so each task needs an idle thread or a new one is made.
        target = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(), daemonThreadFactory);
    }

    @Override
    public com.bumptech.glide.load.data.DataFetcher buildFetcher(AssetManager assetManager, String assetPath) {
        return new com.bumptech.glide.load.data.k_2(assetManager, assetPath, 0);
    }

    /**
     * W7.a runs first. The load goes to p2.b_2.b only when both flags are true. Otherwise it
     * starts directly from the calling thread.
     */
    public static void loadAd(Context context, f2.e request, y2.a_2
            loadCallback) {
        W7.a(context);

        if (((Boolean) w8.j.s()).booleanValue()) {
            if (((Boolean) s_2.d.c.a(W7.ib)).booleanValue()) {
                p2.b_2.b.execute(new E2.l_2(context, request, loadCallback, 28));
                return;
            }
        }

        new jc(context, 0, request.a).u(loadCallback);
    }
}
