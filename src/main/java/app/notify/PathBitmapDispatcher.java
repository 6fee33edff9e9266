/*
 * Passes a bitmap result on to the notification callback, which also needs the image's source.
 */
package app.notify;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import app.ads.AppUtils;
import app.ads.BitmapCallback;
import app.ads.BitmapPathCallback;

/**
 * Kind 0, the only kind: hands a notification image downloaded from Firebase Storage on to the
 * notification's callback, with FIREBASE_STORAGE as the source, and logs whether it came.
 */
public final class PathBitmapDispatcher implements BitmapCallback {
    public final BitmapPathCallback callback;
    public final int kind;
    public final Context context;

    public PathBitmapDispatcher(BitmapPathCallback callback, int kind, Context context) {
        this.callback = callback;
        this.kind = kind;
        this.context = context;
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        try {
            // The callback runs before the logging, so a logging failure cannot hold back the
            // image; a null bitmap is passed on as well, as the failure case.
            callback.onBitmapPath(bitmap, "FIREBASE_STORAGE");
            Bundle bundle = new Bundle();
            // For notification id N the event reads N_FIRE_PASS or N_FIRE_FAIL_B.
            bundle.putString("IMAGE_LOAD", NotificationHelper.notificationId + (bitmap != null ? "_FIRE_PASS" : "_FIRE_FAIL_B"));
            NotificationHelper.logAnalytics(context, bundle);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
