// Stand-in: a library-internal type that a merged class's role names (AppUtils); compile-only.
package workimpl;

import androidx.work.impl.WorkDatabase;

import worktasks.TaskExecutor;

public class WorkContainer {
    public WorkDatabase workDatabase;
    public TaskExecutor taskExecutor;
}
