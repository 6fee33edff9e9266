// Stand-in: a library-internal type that a merged class's role names (MultiCallback); compile-only.
package v2;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SignalCollector {
    public Object eventReporter;
    public AtomicInteger initAttempts;
    public AtomicBoolean webViewReady;

    public void initializeWebView() {
    }
}
