// Stand-in: a library-internal type that a merged class's role names (CompatUtils); compile-only.
package app.order;

import java.util.Comparator;

public class Comparators {
    public static Comparator KEY_ORDER;
}
