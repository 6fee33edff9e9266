/*
 * Checks that DaemonThreadFactory gives each thread the given name, sets the daemon flag from its
 * second argument, and runs the Runnable it was given; a one-element array lets the lambda report
 * that it ran.
 */
package app.util.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DaemonThreadFactoryTest {
    @Test
    public void threadsGetTheNameAndDaemonFlag() throws InterruptedException {
        boolean[] ran = new boolean[1];
        Thread t = new DaemonThreadFactory("db", true).newThread(() -> ran[0] = true);
        assertEquals("db", t.getName());
        assertTrue(t.isDaemon());
        assertFalse(new DaemonThreadFactory("db", false).newThread(() -> { }).isDaemon());
        t.start();
        t.join();
        assertTrue(ran[0]);
    }
}
