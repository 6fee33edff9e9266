/*
 * Implementations receive the open database, or null when it is not open.
 */
package db;

import android.database.sqlite.SQLiteDatabase;

/**
 * One piece of work on the local database, run by DbTask on the background executor.
 */
public interface DbRequest {
    void execute(SQLiteDatabase database);
}
