// Stand-in: a library-internal type that a merged class's role names (MultiCallback); compile-only.
package reporting;

import android.util.Pair;

public class ReportHelper {
    public static void report(Object reporter, String event, Pair... params) {
    }
}
