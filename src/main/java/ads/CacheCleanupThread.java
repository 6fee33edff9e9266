/*
 * A one-shot thread whose run clears the disk cache of the Glide instance held in the glide field.
 */
package ads;

import com.bumptech.glide.Glide;

import app.ads.AppUtils;

/**
 * Clears Glide's disk cache; the work must not run on the main thread, so it is a thread of its
 * own. The caller sets glide before start().
 */
public final class CacheCleanupThread extends Thread {
    public Glide glide;

    @Override
    public void run() {
        try {
            // Glide's clearDiskCache throws if it is called on the main thread. The catch logs
            // that case, and a null glide, in the same way.
            glide.clearDiskCache();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
