// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package app.work.ids;

import app.core.WorkId;

public class WorkIds {
    public static WorkId fromSpec(Object spec) {
        return null;
    }
}
