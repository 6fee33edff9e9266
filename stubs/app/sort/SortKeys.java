// Stand-in: a library-internal type that a merged class's role names (CompatUtils); compile-only.
package app.sort;

import java.util.function.Function;

public class SortKeys {
    public static Function KEY;
}
