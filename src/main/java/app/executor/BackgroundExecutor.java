/*
 * Holds one static executor that runs local-database tasks one after another.
 */
package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.threads.DaemonThreadFactory;

/**
 * Runs the local-database work on one background thread, in the order it was handed in, so a
 * session is open before the requests queued after it run, and closed after them. The thread is a
 * daemon, so it does not keep the process alive on its own.
 */
public final class BackgroundExecutor {
    /**
     * Built on first use of the class; with one worker, each task sees the effects of the tasks
     * queued before it.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new DaemonThreadFactory("local-db", true));

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
