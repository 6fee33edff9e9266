// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package app.core;

public class AssignmentTracker {
    public Object provider;
    public Object assignments;
}
