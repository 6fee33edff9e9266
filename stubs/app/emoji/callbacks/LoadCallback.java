// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package app.emoji.callbacks;

public interface LoadCallback {
    void onFailed(Throwable throwable);
}
