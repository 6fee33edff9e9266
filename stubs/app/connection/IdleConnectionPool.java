// Stand-in: a library-internal type that a merged class's role names (UiCallbackHandler); compile-only.
package app.connection;

import app.http.ConnectionFactory;
import app.scheduling.TaskScheduler;

import java.util.concurrent.TimeUnit;

public class IdleConnectionPool {
    public IdleConnectionPool(TaskScheduler taskRunner, TimeUnit unit, ConnectionListener listener, ConnectionFactory factory) {
    }
}
