/*
 * Adapts a Handler to the Executor interface: execute posts each runnable to the handler, so tasks
 * run on that handler's thread in posting order. Both switch branches post the same way, so mode
 * does not change behavior.
 */
package app.bridge;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Executes tasks by posting them to a {@link Handler}.
 */
public final class MainThreadExecutor implements Executor {

    public final int mode;
    public final Handler handler;

    public MainThreadExecutor(Handler handler, int mode) {
        this.mode = mode;
        this.handler = handler;
    }

    @Override
    public void execute(Runnable runnable) {
        switch (mode) {
            default: {
                this.handler.post(runnable);
                break;
            }
            case 1: {
                this.handler.post(runnable);
                break;
            }
        }
    }
}
