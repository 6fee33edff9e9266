// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package app.work.logging;

public class WorkLogger {
    public static WorkLogger get() {
        return null;
    }

    public void debug(String tag, String message) {
    }
}
