/*
 * Opens a read-write session on the installed database, or reports that none exists yet.
 */
package app.loader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.ads.AppConfig;
import app.executor.ClosableResource;

/**
 * Opens the local database psy.db (the file that AppConfig installs) for kind 3, the only kind
 * used.
 */
public final class ContextLoader {
    public final Context context;
    public final int kind;

    public ContextLoader(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    /**
     * Returns null while the database has not been downloaded yet.
     */
    public ClosableResource open() {
        // The file is checked first, so a missing database gives null rather than a failed open.
        if (!AppConfig.databaseExists(context)) {
            return null;
        }
        // Built from the app's data directory, the standard place for an app's databases.
        String path = context.getApplicationInfo().dataDir + "/databases/psy.db";
        // The caller owns the result and must close it to end the session.
        return new ClosableResource(SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE));
    }
}
