// Stand-in: a library-internal type that a merged class's role names (MultiHandler); compile-only.
package l2;

public class s_2 {
    public static s_2 d;
    public Flags c;

    public static class Flags {
        public Object a(Object flag) {
            return null;
        }
    }
}
