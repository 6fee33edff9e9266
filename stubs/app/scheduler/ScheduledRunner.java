// Stand-in: a library-internal type that a merged class's role names (ErrorDispatcher); compile-only.
package app.scheduler;

public class ScheduledRunner {
    public Object executor;
    public Object receiver;
}
