// Stand-in: a library-internal type that a merged class's role names (AppUtils); compile-only.
package workstatus;

import androidx.work.impl.WorkDatabase;

import workutils.WorkQueryBuilder;

public class WorkLoader {

    public WorkLoader(WorkQueryBuilder query, int kind, WorkDatabase workDatabase) {
    }
}
