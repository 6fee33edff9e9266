/*
 * Stand-in for the UMP consent SDK's component holder (not served) under its minified name, as
 * MainActivity reaches the consent information through it: b(context) is the process's one holder, A
 * provides the consent information and w is the executor that consent requests run on (here the calling
 * thread, as the consent information posts its answer to the main looper itself).
 */
package W2;

import android.content.Context;

import java.util.concurrent.Executor;

public class b_2 {
    public static b_2 instance;
    public final Context context;
    public final M A = new M(this);
    public final Executor w = Runnable::run;

    public b_2(Context context) {
        this.context = context;
    }

    /** Returns the process's one holder. */
    public static synchronized b_2 b(Context context) {
        if (instance == null) {
            instance = new b_2(context.getApplicationContext());
        }
        return instance;
    }
}
