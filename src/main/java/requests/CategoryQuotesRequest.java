/*
 * Runs one parameterised query on FACTS for a single category and turns every cursor row into a
 * NotificationItem through readItem, collecting the items in ID order. The list is handed to the
 * callback after the try, so the callback runs once, on the thread that called execute, whether
 * the query succeeded or not. readItem is static and needs only a cursor positioned on a row that
 * holds the six columns selected here.
 */
package requests;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnonia.psychologicalfactsmulti.models.NotificationItem;

import java.util.ArrayList;

import app.ads.AppUtils;
import app.async.ResultCallback;
import db.DbRequest;

/**
 * Kind 27: reads the text quotes of one category (FACTS rows with the given CATEGORY_ID, in ID
 * order) as NotificationItem and hands the list to the callback. The callback always gets a list,
 * empty when the database is missing or the read fails. The flag is not read by this kind.
 */
public final class CategoryQuotesRequest implements DbRequest {
    public final int kind;
    public final String categoryId;
    public final ResultCallback callback;
    public final boolean flag;

    public CategoryQuotesRequest(int kind, String categoryId, ResultCallback callback, boolean flag) {
        this.kind = kind;
        this.categoryId = categoryId;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public void execute(SQLiteDatabase database) {
        // Created outside the try, so rows added before an exception are still delivered.
        ArrayList rows = new ArrayList<>();
        try {
            // categoryId is bound as a parameter, so it is compared as text with CATEGORY_ID.
            Cursor cursor = database.rawQuery("select ID, CATEGORY_ID, DESCRIPTION, READ, FAVOURITE, NOTES from FACTS where CATEGORY_ID = ? order by ID", new String[]{categoryId});
            while (cursor.moveToNext()) {
                rows.add(readItem(cursor));
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        callback.onResult(rows);
    }

    /**
     * One FACTS row as a NotificationItem; the category id goes into typeId.
     */
    public static NotificationItem readItem(Cursor cursor) {
        NotificationItem item = new NotificationItem();
        // getColumnIndex returns -1 for a column the cursor lacks, so any cursor passed in must
        // carry all six columns of the query above.
        item.setId(cursor.getInt(cursor.getColumnIndex("ID")));
        item.typeId = cursor.getInt(cursor.getColumnIndex("CATEGORY_ID"));
        item.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
        item.setRead(cursor.getString(cursor.getColumnIndex("READ")));
        item.setFavourite(cursor.getString(cursor.getColumnIndex("FAVOURITE")));
        item.notes = cursor.getString(cursor.getColumnIndex("NOTES"));
        return item;
    }
}
