/*
 * Runs a single UPDATE on FACTS that sets the named column on the row whose ID equals rowId. Only
 * value and rowId are bound; column is joined into the SQL text, so it must be an actual column
 * name of FACTS. No result is reported back, and an error is only logged.
 */
package requests;

import android.database.sqlite.SQLiteDatabase;

import app.ads.AppUtils;
import db.DbRequest;

/**
 * Sets one column of one text quote (table FACTS, by ID), e.g. FAVOURITE or READ to "0" or "1".
 * column is one of the code's own column names; value and rowId go in as parameters.
 */
public final class FieldUpdateRequest implements DbRequest {
    public final String column;
    public final String value;
    public final String rowId;

    public FieldUpdateRequest(String column, String value, String rowId) {
        this.column = column;
        this.value = value;
        this.rowId = rowId;
    }

    @Override
    public void execute(SQLiteDatabase database) {
        try {
            database.execSQL("UPDATE FACTS SET " + column + " = ? WHERE ID = ?", new Object[]{value, rowId});
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
