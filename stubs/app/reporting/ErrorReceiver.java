// Stand-in: a library-internal type that a merged class's role names (ErrorDispatcher); compile-only.
package app.reporting;

public interface ErrorReceiver {
}
