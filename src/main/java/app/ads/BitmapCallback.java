/*
 * Single-method listener that hands a Bitmap to its implementer.
 */
package app.ads;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmap(Bitmap resource);
}
