/*
 * Performs a blocking HTTP GET with a new OkHttpClient on whatever thread calls execute, and
 * ignores the database it is given. The body is read as a string only when the response is
 * successful and has a body, and the response is closed afterwards. The callback then runs once
 * with that text, or with null for a status outside 200–299 or for any exception.
 */
package requests;

import android.database.sqlite.SQLiteDatabase;

import app.ads.AppUtils;
import app.async.ResultCallback;
import db.DbRequest;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Work queued on the local-database thread that does not touch the database. Kind 19 downloads
 * url as text and hands it to the callback; the callback gets null when the download fails.
 */
public final class TextDownloadRequest implements DbRequest {
    public final int kind;
    public final String url;
    public final ResultCallback callback;
    public final boolean flag;

    public TextDownloadRequest(int kind, String url, ResultCallback callback, boolean flag) {
        this.kind = kind;
        this.url = url;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public void execute(SQLiteDatabase database) {
        String text = null;
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            if (response.isSuccessful() && response.body() != null) {
                text = response.body().string();
            }
            response.close();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        callback.onResult(text);
    }
}
