// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package app.store;

import app.query.QuerySpec;

public class TargetRecord {
    public int targetId;
    public long sequenceNumber;

    public TargetRecord(QuerySpec querySpec, int targetId, long sequenceNumber, TargetPurpose purpose) {
    }
}
