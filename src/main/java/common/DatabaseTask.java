/*
 * Lets a category reader be queued wherever a DbRequest is accepted. The default execute forwards
 * the database, which may be null, to loadCategories.
 */
package common;

import android.database.sqlite.SQLiteDatabase;

import db.DbRequest;

/**
 * A database request that reads the category list; it can be queued on a session holder
 * (MultiCallback.enqueue).
 */
public interface DatabaseTask extends DbRequest {
    void loadCategories(SQLiteDatabase localDB);

    @Override
    default void execute(SQLiteDatabase database) {
        loadCategories(database);
    }
}
