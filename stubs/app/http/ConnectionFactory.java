// Stand-in: a library-internal type that a merged class's role names (UiCallbackHandler); compile-only.
package app.http;

import app.config.ConnectionConfig;
import app.scheduling.TaskScheduler;

public class ConnectionFactory {
    public ConnectionFactory(TaskScheduler taskRunner, int readTimeout, int writeTimeout, int connectTimeout, int pingInterval, boolean retryOnFailure, boolean fastFallback, ConnectionConfig config) {
    }
}
