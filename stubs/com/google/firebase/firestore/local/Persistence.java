// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package com.google.firebase.firestore.local;

public class Persistence {
    public ReferenceDelegate getReferenceDelegate() {
        // Always null in this stub, while Firestore's persistence layers return their reference
        // delegate.
        return null;
    }
}
