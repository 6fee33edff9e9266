// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package app.store;

import app.query.IdSequence;

public class QueryStore {
    public IdSequence idSequence;
    public Persistence persistence;
    public TargetTable targetTable;

    public static class Persistence {
        public References references() {
            return null;
        }
    }

    public static class References {
        public long currentSequence() {
            return 0;
        }
    }
}
