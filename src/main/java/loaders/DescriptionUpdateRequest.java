/*
 * Writes each item's description back into the FACTS table, one UPDATE per item matched on its id,
 * and adds up the row counts that SQLiteDatabase.update returns. The sum goes to the callback
 * after the loop, even when an item failed part way through.
 */
package loaders;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.ads.AppUtils;
import app.async.ResultCallback;

import com.galnonia.psychologicalfactsmulti.models.NotificationItem;

import db.DbRequest;

import java.util.List;

/**
 * Kind 26, the only kind: replaces the DESCRIPTION of stored text quotes (FACTS, by ID) and
 * reports the number of rows changed as a Long.
 */
public final class DescriptionUpdateRequest implements DbRequest {
    public final int kind;
    public final List<NotificationItem> items;
    public final ResultCallback callback;
    public final boolean flag;

    public DescriptionUpdateRequest(int kind, List<NotificationItem> items, ResultCallback callback, boolean flag) {
        this.kind = kind;
        this.items = items;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public void execute(SQLiteDatabase database) {
        // Declared outside the try so the count of rows already updated survives an exception;
        // e.g. with three items where the third throws, 2 is still reported if each of the first
        // two ids matched one row.
        long changed = 0L;
        try {
            for (NotificationItem item : items) {
                ContentValues values = new ContentValues();
                values.put("DESCRIPTION", item.description);
                changed += database.update("FACTS", values, "ID = ?", new String[]{String.valueOf(item.id)});
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // Called exactly once with a boxed Long; an empty list reports 0.
        callback.onResult(changed);
    }
}
