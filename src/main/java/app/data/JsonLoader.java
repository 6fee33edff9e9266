/*
 * A Runnable that fetches one file from Firebase Storage as bytes and reports to a BytesCallback,
 * with null standing for any failure.
 */
package app.data;

import com.google.android.gms.tasks.Task;

import app.ads.AppUtils;
import app.ads.StorageHolder;
import callbacks.BytesCallback;

/**
 * Reads a JSON file of the app's Firebase Storage. Mode 1 downloads the file at path (at most one
 * megabyte) and hands its bytes to the callback on the main thread, or null when the download
 * fails.
 */
public final class JsonLoader implements Runnable {
    /**
     * The largest file read: 1024 × 1024 bytes.
     */
    public static final long MAX_BYTES = 1048576L;
    /**
     * Relative to StorageHolder.storage.
     */
    public final String path;
    public final int mode;
    public final BytesCallback callback;

    public JsonLoader(String path, int mode, BytesCallback callback) {
        this.path = path;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // getBytes fails the task when the file is larger than MAX_BYTES, so such a file
            // reaches the callback as null.
            Task<byte[]> task = StorageHolder.storage.child(path).getBytes(MAX_BYTES);
            task.addOnSuccessListener(callback::onBytesReceived);
            task.addOnFailureListener(e -> {
                AppUtils.logException(e);
                // Each run calls the callback once: with the bytes, with null from this failure
                // listener, or with null from the catch below when the request cannot start.
                callback.onBytesReceived(null);
            });
        } catch (Exception e) {
            AppUtils.logException(e);
            callback.onBytesReceived(null);
        }
    }
}
