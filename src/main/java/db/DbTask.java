/*
 * Couples a request with the session holder whose target holds the open database, and runs the
 * request when the executor reaches it.
 */
package db;

import app.executor.ClosableResource;
import app.handlers.MultiCallback;

/**
 * Runs one request on the database held by a session holder (MultiCallback kind 18). Mode 0 is a
 * direct update, mode 1 a request from the holder's queue; both run alike. When the database is
 * not open the request gets null, and its own error handling reports an empty result.
 */
public final class DbTask implements Runnable {
    public final MultiCallback holder;
    public final DbRequest request;
    public final int mode;

    public DbTask(MultiCallback holder, DbRequest request, int mode) {
        this.holder = holder;
        this.request = request;
        this.mode = mode;
    }

    @Override
    public void run() {
        // The resource is read at run time, not when the task is queued, so a database closed in
        // between shows up as null.
        ClosableResource resource = (ClosableResource) holder.target;
        request.execute(resource == null ? null : resource.database);
    }
}
