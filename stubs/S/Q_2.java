// Stand-in: a library-internal type that a merged class's role names (ChipGroupHierarchyListener); compile-only.
package S;

import java.util.WeakHashMap;

public class Q_2 {
    public static WeakHashMap a;
}
