package app.notify;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.AppConfig;
import app.ads.BitmapPathCallback;
import app.ads.DeferredTask;

import app.async.ResultCallback;

import app.download.DownloadCallback;

import app.ui.actions.ActivityAction;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.work.WorkerParameters;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkManagerImpl;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fuzzproductions.ratingbar.RatingBar;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.messaging.EnhancedIntentService;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.activities.QuotePreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

// Runs one of several background jobs, selected by kind.
public final class BackgroundTask implements Runnable {

    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    /**
     * Each kind reads primary, secondary and tertiary as different types. A constructor call that
     * doesn't match the kind throws ClassCastException here.
     */
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                final Context context = (Context) this.primary;
                String source = (String) this.tertiary;
                final BitmapPathCallback bitmapPathCallback = (BitmapPathCallback) this.secondary;
                try {
                    NotificationHelper.loadImageFromApi(bitmapPathCallback, context, source);
                } catch (Exception e) {
                    // Any loading error is reported as a null bitmap with the current serve URL.
                    // ArticleNotifier handles that by scheduling a retry.
                    bitmapPathCallback.onBitmapPath(null, NotificationHelper.serveUrl);
                }
                break;
            case 1:
                final Context appContext = (Context) this.primary;
                final ResultCallback resultCallback = (ResultCallback) this.secondary;
                final String name = (String) this.tertiary;
                final DeferredTask downloadTask = new DeferredTask(appContext, resultCallback, name, 0);
                try {
                    // name is the folder of the zip: "db" at the first start, a language code
                    // when LanguageActivity changes the language.
                    String zipUrl = AppConfig.cdnUrl + name + "/psy.zip";
                    OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
                    httpClientBuilder.connectTimeout(60L, TimeUnit.SECONDS);
                    OkHttpClient httpClient = httpClientBuilder.build();
                    Request.Builder urlRequestBuilder = new Request.Builder();
                    urlRequestBuilder.url(zipUrl);
                    httpClient.newCall(urlRequestBuilder.build()).enqueue(new DownloadCallback(4, downloadTask));
                } catch (Exception e2) {
                    // Only failures while building or enqueuing the request land here. The task is
                    // completed with null instead of waiting for a response.
                    AppUtils.logException(e2);
                    downloadTask.complete(null);
                }
                break;
            case 2:
                final RatingBar ratingBar = (RatingBar) this.primary;
                AppCompatImageView appCompatImageView = (AppCompatImageView) this.tertiary;
                MaterialButton materialButton = (MaterialButton) this.secondary;
                // The image view and button are animated only together with the rating bar and are
                // not null-checked themselves.
                if (ratingBar != null) {
                    YoYo.with(Techniques.ZoomIn).duration(1500L).playOn(ratingBar);
                    YoYo.with(Techniques.Bounce).duration(3000L).playOn(appCompatImageView);
                    YoYo.with(Techniques.Pulse).duration(2000L).repeat(3).playOn(materialButton);
                }
                break;
            case 8:
                final WorkManagerImpl processorRef = (WorkManagerImpl) this.primary;
                StartStopToken startToken = (StartStopToken) this.tertiary;
                WorkerParameters.RuntimeExtras runtimeExtras = (WorkerParameters.RuntimeExtras) this.secondary;
                processorRef.getProcessor().startWork(startToken, runtimeExtras);
                break;
            case 9:
                EnhancedIntentService intentHandler = (EnhancedIntentService) this.primary;
                Intent intent = (Intent) this.tertiary;
                TaskCompletionSource taskSource = (TaskCompletionSource) this.secondary;
                try {
                    intentHandler.handleIntent(intent);
                } finally {
                    // This runs even when handle throws, so the task always completes. The
                    // exception still propagates to whoever runs this.
                    taskSource.setResult(null);
                }
                break;
            default:
                final QuotePreviewActivity quotePreviewActivity = (QuotePreviewActivity) this.primary;
                final File directory = (File) this.tertiary;
                Handler handler = (Handler) this.secondary;
                int noFlag = QuotePreviewActivity.NO_FLAG;
                try {
                    // hh is a 12-hour clock, so 14:30:05 yields 023005 in the name.
                    quotePreviewActivity.savedImageFile = new File(directory, new SimpleDateFormat("yyyyMMdd_hhmmss'.jpg'").format(new Date()));
                    FileOutputStream fileOutputStream = new FileOutputStream(quotePreviewActivity.savedImageFile);
                    // JPEG quality 100 is the maximum.
                    MainActivity.cachedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    AdManager.shownCount++;
                    quotePreviewActivity.storageError = true;
                } catch (Exception e4) {
                    AppUtils.logException(e4);
                }
                // This is posted whether or not the save succeeded.
                handler.post(new ActivityAction(quotePreviewActivity, 0));
                break;
        }
    }

    /**
     * Note the order: second goes to tertiary and third to secondary. So (context, label,
     * callback, 0) gives a kind 0 task whose source is label.
     */
    public BackgroundTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.primary = first;
        this.tertiary = second;
        this.secondary = third;
    }

    /**
     * This is always kind 1, with the fields laid out as case 1 reads them.
     */
    public BackgroundTask(ResultCallback callback, Context context, String name) {
        this.kind = 1;
        this.primary = context;
        this.secondary = callback;
        this.tertiary = name;
    }
}
