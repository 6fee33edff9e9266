// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package app.transport.store;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public class EventStore implements SynchronizationGuard {
    public Object runLocked(Runnable section) {
        return null;
    }

    @Override
    public <T> T runCriticalSection(CriticalSection<T> criticalSection) {
        return null;
    }
}
