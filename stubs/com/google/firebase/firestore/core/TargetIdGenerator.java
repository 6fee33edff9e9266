// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package com.google.firebase.firestore.core;

public class TargetIdGenerator {
    public int nextId;
}
