// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package app.analytics;

import android.os.Bundle;

public interface EventLogger {
    void logEvent(String origin, String name, Bundle params);
}
