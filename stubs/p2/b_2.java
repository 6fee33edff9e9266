// Stand-in: a library-internal type that a merged class's role names (MultiHandler); compile-only.
package p2;

import java.util.concurrent.Executor;

public class b_2 {
    public static Executor b;
}
