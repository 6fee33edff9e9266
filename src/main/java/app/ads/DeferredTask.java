/*
 * Each instance is both a task listener and the Runnable that delivers its own result. onSuccess
 * and onFailure both end in complete, which unzips the bytes, picks result and posts this object
 * to the main looper, where run hands result to the callback. On a kind 0 failure, complete
 * instead starts the Storage download with two fresh kind 1 instances as listeners and posts
 * nothing. The callback is therefore called once, by whichever of those listeners fires.
 */
package app.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.async.ResultCallback;
import app.transport.scheduling.EventScheduler;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;

/**
 * Installs a downloaded database zip (name is its folder: "db" or a language code) and reports
 * the outcome to the callback on the main thread as a Long: 1 when the database came from the
 * content server (kind 0), 111 when it came from Firebase Storage (kind 1), 0 when neither gave a
 * database. A failed download from the server is tried once more from Firebase Storage.
 */
public final class DeferredTask implements Runnable, OnSuccessListener<byte[]>, OnFailureListener {
    public final Context context;
    public final ResultCallback callback;
    public final String name;
    public final int kind;
    /**
     * Starts at 0, so any path that posts without setting it reports that no database was
     * installed.
     */
    public Long result = 0L;

    public DeferredTask(Context context, ResultCallback callback, String name, int kind) {
        this.context = context;
        this.callback = callback;
        this.name = name;
        this.kind = kind;
    }

    /**
     * Kind 4: the event-store role that BackgroundTask's kind 10 hands a scheduled transport event
     * to. It carries no download, so it holds neither context nor callback.
     */
    public DeferredTask(EventScheduler scheduler, TransportContext target, EventInternal event, int kind) {
        this((Context) null, null, null, kind);
    }

    /**
     * Takes the zip's bytes, or null when the download failed.
     */
    public void complete(Object bytes) {
        try {
            // A null download and an unzip that returns false both count as a failure.
            if (bytes != null && AppConfig.unzipDatabase(context, (byte[]) bytes)) {
                // Server bytes that unzip give 1. Bad server bytes followed by good Storage bytes
                // give 111. Both sources failing gives 0.
                result = kind == 1 ? 111L : 1L;
            } else if (kind == 0) {
                // Reads name + "/psy.zip" (for example "db/psy.zip") and refuses files above 50 *
                // 1024 * 1024 = 52,428,800 bytes. A larger file fails and reaches the kind 1
                // failure path, which reports 0.
                FirebaseStorage.getInstance().getReference().child(name + "/psy.zip").getBytes(50L * 1024 * 1024)
                        .addOnSuccessListener(new DeferredTask(context, callback, name, 1))
                        .addOnFailureListener(new DeferredTask(context, callback, name, 1));
                // Nothing is posted here, because the kind 1 listeners report instead. This keeps
                // the callback from being told 0 before the retry ends.
                return;
            } else {
                result = 0L;
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            result = 0L;
        }
        // A Handler on the main looper makes run, and so the callback, happen on the main thread
        // whatever thread called complete.
        new Handler(Looper.getMainLooper()).post(this);
    }

    @Override
    public void onSuccess(byte[] bytes) {
        complete(bytes);
    }

    @Override
    public void onFailure(Exception e) {
        AppUtils.logException(e);
        complete(null);
    }

    @Override
    public void run() {
        callback.onResult(result);
    }
}
