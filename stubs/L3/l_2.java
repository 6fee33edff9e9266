// Stand-in: a library-internal type that a merged class's role names (ConfigUpdateHandler); compile-only.
package L3;

import java.util.Collection;

public class l_2 {
    public Object f;
    public Collection<Object> e;
}
