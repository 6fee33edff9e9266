// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package com.google.firebase.firestore.local;

import com.google.firebase.firestore.core.Target;

public class TargetData {
    public int targetId;
    public long sequenceNumber;

    /**
     * Ignores every argument in this stub, so targetId and sequenceNumber stay 0, while
     * Firestore's TargetData keeps the values it is given.
     */
    public TargetData(Target target, int targetId, long sequenceNumber, QueryPurpose purpose) {
    }
}
