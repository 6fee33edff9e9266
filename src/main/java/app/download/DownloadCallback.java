/*
 * Completes an OkHttp request in one of two ways, chosen by kind. Kind 3 turns an image answer
 * into a Bitmap for a notification's BitmapPathCallback and logs pass or fail tags with the
 * notification id and the region of NotificationHelper.serveUrl. Every other kind hands the body
 * bytes, or null, to a DeferredTask. Each constructor fills only the fields its kind uses, so a
 * kind must be paired with the matching constructor.
 */
package app.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import app.ads.AppUtils;
import app.ads.BitmapPathCallback;
import app.ads.DeferredTask;
import app.notify.NotificationHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The answer to an OkHttp request, by kind: 3 is a notification image loaded through the API
 * (NotificationHelper.loadImageFromApi), 4 the database zip (BackgroundTask kind 1), handed to its
 * DeferredTask: the body's bytes for a successful answer, else null.
 */
public final class DownloadCallback implements Callback {
    public final int kind;
    public final DeferredTask task;
    public final Context context;
    public final String path;
    public final BitmapPathCallback callback;

    /**
     * For the DeferredTask kinds; the image fields stay null.
     */
    public DownloadCallback(int kind, DeferredTask task) {
        this.kind = kind;
        this.task = task;
        this.context = null;
        this.path = null;
        this.callback = null;
    }

    /**
     * For kind 3; task stays null.
     */
    public DownloadCallback(Context context, String path, BitmapPathCallback callback, int kind) {
        this.kind = kind;
        this.task = null;
        this.context = context;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        AppUtils.logException(e);
        // On a network failure, kind 3 logs _API_FAIL_B and may retry from storage; every other
        // kind completes with null.
        switch (kind) {
            case 3:
                imageFailed(call, "_API_FAIL_B");
                break;
            default:
                task.complete(null);
                break;
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            switch (kind) {
                case 3:
                    // Only 200 counts; any other code, such as 204 or a redirect, is logged as
                    // _API_FAIL_A.
                    if (response.code() == 200) {
                        // A body that does not decode gives a null bitmap, which the callback
                        // receives as it is.
                        Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                        callback.onBitmapPath(bitmap, NotificationHelper.serveUrl);
                        Bundle bundle = new Bundle();
                        bundle.putString("IMAGE_LOAD", NotificationHelper.notificationId + "_API_PASS");
                        bundle.putString("SERVE_NAME", AppUtils.extractRegionCode(NotificationHelper.serveUrl) + "_API_PASS");
                        NotificationHelper.logAnalytics(context, bundle);
                    } else {
                        imageFailed(call, "_API_FAIL_A");
                    }
                    break;
                default:
                    // An error page is no database: only a successful answer's bytes are kept.
                    task.complete(response.isSuccessful() ? response.body().bytes() : null);
                    break;
            }
        } catch (Exception e) {
            // Whatever threw, the caller still gets an answer: a null bitmap for kind 3, a null
            // result otherwise.
            AppUtils.logException(e);
            if (kind == 3) {
                callback.onBitmapPath(null, NotificationHelper.serveUrl);
            } else {
                task.complete(null);
            }
        } finally {
            // Closing in finally releases the response on every path, including after a failed
            // decode.
            response.close();
        }
    }

    /**
     * Logs the failed image load. As with the HTTP loader, only image notifications then try
     * Firebase Storage; the others get a null bitmap.
     */
    public void imageFailed(Call call, String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("IMAGE_LOAD", NotificationHelper.notificationId + tag);
        bundle.putString("SERVE_NAME", AppUtils.extractRegionCode(NotificationHelper.serveUrl) + tag);
        NotificationHelper.logAnalytics(context, bundle);
        // The storage retry is given the failed request's URL.
        if ("IMAGE".equals(NotificationHelper.notificationType)) {
            NotificationHelper.loadImageFromSpaces(callback, context, call.request().url().toString());
        } else {
            callback.onBitmapPath(null, NotificationHelper.serveUrl);
        }
    }
}
