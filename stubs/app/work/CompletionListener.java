// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package app.work;

import app.core.WorkId;

public interface CompletionListener {
    void onExecuted(WorkId workId, boolean reschedule);
}
