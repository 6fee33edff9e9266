// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package com.google.firebase.firestore.local;

import com.google.firebase.firestore.core.TargetIdGenerator;

public class LocalStore {
    public TargetIdGenerator targetIdGenerator;
    public Persistence persistence;
    public SQLiteTargetCache targetCache;

    public static class AllocateQueryHolder {
        public int targetId;
        public TargetData cached;
    }
}
