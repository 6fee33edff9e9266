/*
 * Listener that receives a Bitmap together with a path string.
 */
package app.ads;

import android.graphics.Bitmap;

public interface BitmapPathCallback {

    void onBitmapPath(
            Bitmap bitmap, String path);
}
