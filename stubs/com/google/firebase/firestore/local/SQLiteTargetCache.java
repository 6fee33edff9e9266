// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package com.google.firebase.firestore.local;

public class SQLiteTargetCache {
    public int highestTargetId;
    public long lastListenSequenceNumber;
    public long targetCount;

    /**
     * Both writes are empty in this stub, while Firestore's SQLite target cache stores the target
     * and its metadata in its database.
     */
    public void saveTargetData(TargetData targetData) {
    }

    public void writeMetadata() {
    }
}
