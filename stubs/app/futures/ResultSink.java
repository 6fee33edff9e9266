// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package app.futures;

public class ResultSink {
    public void set(Object value) {
    }

    public void setFailure(Throwable failure) {
    }
}
