// Stand-in: a library-internal type that a merged class's role names (MultiCallback); compile-only.
package runtime;

public class AdsRuntime {
    public static AdsRuntime instance;
    public ErrorReporter errorReporter;

    public static class ErrorReporter {
        public void report(String where, Throwable error) {
        }
    }
}
