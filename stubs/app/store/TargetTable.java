// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package app.store;

public class TargetTable {
    public int highestTargetId;
    public long highestSequence;
    public long targetCount;

    public void add(TargetRecord record) {
    }

    public void persist() {
    }
}
