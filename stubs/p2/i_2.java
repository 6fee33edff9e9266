/*
 * Stand-in for the client logger of Google Mobile Ads (not served) under its minified name, as
 * QuotesAdapter calls it when a remote call fails: j and g log a warning and an error under "Ads".
 */
package p2;

import android.util.Log;

public class i_2 {

    /** Logs a warning with its throwable. */
    public static void j(String message, Throwable throwable) {
        Log.w("Ads", message, throwable);
    }

    /** Logs an error with its throwable. */
    public static void g(String message, Throwable throwable) {
        Log.e("Ads", message, throwable);
    }
}
