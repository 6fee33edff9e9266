// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package app.transport.scheduling;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.logging.Logger;

public class EventScheduler {
    public static Logger LOGGER;
    public BackendRegistry registry;
    public SynchronizationGuard guard;
}
