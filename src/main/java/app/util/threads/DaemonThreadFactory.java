/*
 * Creates threads that all share one name and use the daemon flag given at construction, which may
 * be false.
 */
package app.util.threads;

import java.util.concurrent.ThreadFactory;

public final class DaemonThreadFactory implements ThreadFactory {
    public final String name;
    public final boolean daemon;

    public DaemonThreadFactory(String name, boolean daemon) {
        this.name   = name;
        this.daemon = daemon;
    }

    @Override
    public final Thread newThread(Runnable r) {
        Thread t = new Thread(r, name);
        // Daemon threads do not keep the JVM running, so with true, unfinished tasks can end at
        // process exit.
        t.setDaemon(daemon);
        return t;
    }
}
