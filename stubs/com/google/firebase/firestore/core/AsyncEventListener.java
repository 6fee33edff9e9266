// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package com.google.firebase.firestore.core;

import com.google.firebase.firestore.EventListener;

public class AsyncEventListener {
    public boolean muted;
    public EventListener eventListener;
}
