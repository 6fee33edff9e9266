// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package com.google.firebase.firestore.local;

public interface ReferenceDelegate {
    long getCurrentSequenceNumber();
}
