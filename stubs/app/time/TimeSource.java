// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package app.time;

public interface TimeSource {
}
