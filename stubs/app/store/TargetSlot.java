// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package app.store;

public class TargetSlot {
    public int targetId;
    public TargetRecord record;
}
