// Stand-in: a library-internal type that a merged class's role names (UiCallbackHandler); compile-only.
package app.scheduling;

public class TaskScheduler {
    public static TaskScheduler INSTANCE;
}
