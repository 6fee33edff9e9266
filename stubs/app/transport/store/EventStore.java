// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package app.transport.store;

import app.transport.sync.Guard;

public class EventStore implements Guard {
    public Object runLocked(Runnable section) {
        return null;
    }
}
