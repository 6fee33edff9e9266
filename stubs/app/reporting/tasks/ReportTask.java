// Stand-in: a library-internal type that a merged class's role names (ErrorDispatcher); compile-only.
package app.reporting.tasks;

import app.reporting.ErrorReceiver;

public class ReportTask implements Runnable {

    public ReportTask(ErrorReceiver receiver, String message, int kind) {
    }

    @Override
    public void run() {
    }
}
