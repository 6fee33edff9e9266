// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package app.work;

import java.util.ArrayList;

public class WorkProcessor {
    public static final String TAG = null;

    public Object lock;
    public ArrayList listeners;

    public Object findWorker(String specId) {
        return null;
    }

    public void removeWorker(String specId) {
    }
}
