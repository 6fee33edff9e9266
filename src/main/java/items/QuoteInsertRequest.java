/*
 * Writes each NotificationItem as one FACTS row, in list order, then reports a single row id to
 * the callback. The callback is always called exactly once, even after an exception.
 */
package items;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.ads.AppUtils;
import app.async.ResultCallback;

import com.galnonia.psychologicalfactsmulti.models.NotificationItem;

import db.DbRequest;

import java.util.List;

/**
 * Kind 19, the only kind: inserts pushed text quotes into the FACTS table (CATEGORY_ID is the
 * item's typeId) and reports the row id of the last insert as a Long, -1 when nothing was
 * inserted (a missing database, or an id already stored).
 */
public final class QuoteInsertRequest implements DbRequest {
    public final List<NotificationItem> items;
    public final int kind;
    public final ResultCallback callback;

    public QuoteInsertRequest(List<NotificationItem> items, int kind, ResultCallback callback) {
        this.items = items;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void execute(SQLiteDatabase database) {
        // Stays -1 for an empty list or when the first insert throws, as it does with a null
        // database.
        long rowId = -1L;
        try {
            for (NotificationItem item : items) {
                ContentValues values = new ContentValues();
                values.put("ID", item.id);
                values.put("CATEGORY_ID", item.typeId);
                values.put("DESCRIPTION", item.description);
                values.put("READ", item.read);
                values.put("FAVOURITE", item.favourite);
                values.put("NOTES", item.notes);
                // Each insert overwrites rowId, so only the last item's result is reported: with
                // three items where the last id is already stored, -1 comes back even though two
                // rows were added.
                rowId = database.insert("FACTS", null, values);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        callback.onResult(rowId);
    }
}
