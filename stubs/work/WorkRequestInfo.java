// Stand-in: a library-internal type that a merged class's role names (AppUtils); compile-only.
package work;

import androidx.work.Data;

public class WorkRequestInfo {
    public Data data;
}
