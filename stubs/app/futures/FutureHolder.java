// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package app.futures;

import java.util.concurrent.Future;

public class FutureHolder {
    public Future<?> future;
}
