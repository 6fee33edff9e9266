// Stand-in: a library-internal type that merged classes' roles name (ImageNotificationBuilder, AppUtils); compile-only.
package work;

import android.content.Context;

import objects.TaskWrapper;
import workimpl.WorkContainer;

public class WorkManagerInstance {
    public static TaskWrapper toStringHelper(Object self) {
        return null;
    }

    public static WorkContainer getInstance(Context context) {
        return null;
    }
}
