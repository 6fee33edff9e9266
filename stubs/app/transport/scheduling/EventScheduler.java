// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package app.transport.scheduling;

import app.transport.backend.Backend;
import app.transport.sync.Guard;

import java.util.Map;
import java.util.logging.Logger;

public class EventScheduler {
    public static Logger LOGGER;
    public Map<String, Backend> registry;
    public Guard guard;
}
