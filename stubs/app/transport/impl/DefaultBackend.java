// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package app.transport.impl;

import app.transport.TransportEvent;
import app.transport.backend.Backend;

public class DefaultBackend implements Backend {
    public TransportEvent decorate(TransportEvent event) {
        return null;
    }
}
