/*
 * A Runnable that calls the loader's open method and puts the result in the holder's shared target
 * field, where other code picks it up.
 */
package app.work;

import app.ads.AppUtils;
import app.handlers.MultiCallback;
import app.loader.ContextLoader;

/**
 * Mode 8: opens the local database through the loader and stores it in the holder's target, where
 * DbTask and UiCallbackHandler.flushQueue find it. The holder's target stays null when the
 * database is missing or cannot be opened.
 */
public final class NetworkExecutor implements Runnable {
    public final ContextLoader loader;
    public final int mode;
    public final MultiCallback holder;

    public NetworkExecutor(ContextLoader loader, int mode, MultiCallback holder) {
        this.loader = loader;
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public void run() {
        try {
            holder.target = loader.open();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
