// Stand-in: a library-internal type that a merged class's role names (AppUtils); compile-only.
package futures;

import java.util.concurrent.Future;

public class FutureHolder {
    public Future future;
}
