// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package app.transport.impl;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.backends.BackendRequest;
import com.google.android.datatransport.runtime.backends.BackendResponse;
import com.google.android.datatransport.runtime.backends.TransportBackend;

/**
 * Both methods return null, where a TransportBackend returns an event and a response.
 */
public class DefaultBackend implements TransportBackend {
    @Override
    public EventInternal decorate(EventInternal event) {
        return null;
    }

    @Override
    public BackendResponse send(BackendRequest request) {
        return null;
    }
}
