// Stand-in: a library-internal type that a merged class's role names (ImageNotificationBuilder); compile-only.
package work;

import objects.TaskWrapper;

public class WorkManagerInstance {
    public static TaskWrapper toStringHelper(Object self) {
        return null;
    }
}
