/*
 * Wraps an opened SQLiteDatabase so a session ends with one call that logs a close failure instead
 * of throwing it.
 */
package app.executor;

import android.database.sqlite.SQLiteDatabase;

import app.ads.AppUtils;

/**
 * The local database opened for one session (see ContextLoader). close() ends the session.
 */
public final class ClosableResource {
    public final SQLiteDatabase database;

    public ClosableResource(SQLiteDatabase database) {
        this.database = database;
    }

    public void close() {
        // The error is logged and not thrown again, so ending a session cannot break the task that
        // ends it.
        try {
            database.close();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
