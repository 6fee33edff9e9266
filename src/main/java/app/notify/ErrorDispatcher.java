package app.notify;

import app.ads.AppUtils;
import app.ads.BitmapCallback;
import app.reporting.ErrorReceiver;
import app.reporting.tasks.ReportTask;
import app.scheduler.ScheduledRunner;

import com.bumptech.glide.load.data.DataFetcher;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.ScheduledExecutorService;

// Routes a failure to the target selected by kind.
public final class ErrorDispatcher implements OnFailureListener {
    public final int kind;
    public final Object target;

    /**
     * The target's type must match kind: a BitmapCallback for 0, a Glide DataCallback for 1, a
     * TaskCompletionSource for 2, and a
     * ScheduledRunner for 3 and up. A mismatch throws ClassCastException only when a failure
     * arrives.
     */
    public ErrorDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFailure(Exception e) {
        switch (kind) {
            case 0:
                // The callback gets a null bitmap first, so it is answered before the exception is
                // logged.
                BitmapCallback bitmapCallback = (BitmapCallback) this.target;
                bitmapCallback.onBitmap(null);
                AppUtils.logException(e);
                break;
            case 1:
                ((DataFetcher.DataCallback) this.target).onLoadFailed(e);
                break;
            case 2:
                ((TaskCompletionSource) this.target).setException(e);
                break;
            default:
                ScheduledRunner runner = (ScheduledRunner) this.target;
                // This is null when the exception has no message.
                String message = e.getMessage();
                ((ScheduledExecutorService) runner.executor).execute(new ReportTask((ErrorReceiver) runner.receiver, message, 1));
                break;
        }
    }
}
