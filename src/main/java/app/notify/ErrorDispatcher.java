package app.notify;

import app.ads.AppUtils;
import app.ads.BitmapCallback;
import app.reporting.ErrorReceiver;
import app.reporting.tasks.ReportTask;
import app.scheduler.ScheduledRunner;
import app.tasks.FailureListener;
import app.tasks.TaskSource;

import java.util.concurrent.ScheduledExecutorService;

// Routes a failure to the target selected by kind.
public final class ErrorDispatcher implements FailureListener {
    public final int kind;
    public final Object target;

    /**
     * The target's type must match kind: a BitmapCallback for 0, a TaskSource for 2, a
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
                ((com.bumptech.glide.load.data.d_2) this.target).c(e);
                break;
            case 2:
                ((TaskSource) this.target).setError(e);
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
