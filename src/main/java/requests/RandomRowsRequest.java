/*
 * Picks rows at random from the local database with SQLite's order by random() and a limit of
 * count, then maps each row to a model object in the list passed to the callback. Mode 21 reads
 * FACT_TYPE into Category objects tagged with the type "category", and every other mode takes the
 * FACTS branch. The list is created before the try and delivered after it, so the callback runs
 * exactly once, on the thread that called execute.
 */
package requests;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnonia.psychologicalfactsmulti.models.Category;
import com.galnonia.psychologicalfactsmulti.models.NotificationItem;

import java.util.ArrayList;

import app.ads.AppUtils;
import app.async.ResultCallback;
import db.DbRequest;

/**
 * A read of the local database, queued on a session holder (MultiCallback.enqueue). The mode
 * picks the read: 21 gives count random categories of the dashboard grid (FACT_TYPE rows of type
 * 11, as Category with the category id as type id), 22 gives count random text quotes (FACTS rows,
 * as NotificationItem). The callback always gets a list, empty when the database is missing or the
 * read fails.
 */
public final class RandomRowsRequest implements DbRequest {
    public final int count;
    public final ResultCallback callback;
    public final int mode;

    public RandomRowsRequest(int count, ResultCallback callback, int mode) {
        this.count = count;
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public void execute(SQLiteDatabase database) {
        ArrayList rows = new ArrayList<>();
        try {
            switch (mode) {
                case 21: {
                    // count is bound as a string, and SQLite turns it into the integer limit: e.g.
                    // count 6 gives at most 6 categories, fewer if fewer rows have TYPE_ID 11. A
                    // negative count removes the limit in SQLite.
                    Cursor cursor = database.rawQuery("select CATEGORY_ID, CATEGORY_NAME from FACT_TYPE where TYPE_ID = 11 order by random() limit ?", new String[]{String.valueOf(count)});
                    while (cursor.moveToNext()) {
                        Category category = new Category();
                        category.setTypeId(cursor.getInt(cursor.getColumnIndex("CATEGORY_ID")));
                        category.setCategoryName(cursor.getString(cursor.getColumnIndex("CATEGORY_NAME")));
                        category.setType("category");
                        rows.add(category);
                    }
                    cursor.close();
                    break;
                }
                default: {
                    // Any mode other than 21 takes this branch, not only 22. Only four columns are
                    // read here, so the items' category id and notes stay unset.
                    Cursor cursor = database.rawQuery("select ID, DESCRIPTION, READ, FAVOURITE from FACTS order by random() limit ?", new String[]{String.valueOf(count)});
                    while (cursor.moveToNext()) {
                        NotificationItem item = new NotificationItem();
                        item.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                        item.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
                        item.setRead(cursor.getString(cursor.getColumnIndex("READ")));
                        item.setFavourite(cursor.getString(cursor.getColumnIndex("FAVOURITE")));
                        rows.add(item);
                    }
                    cursor.close();
                    break;
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        callback.onResult(rows);
    }
}
