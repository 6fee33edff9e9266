// Stand-in: a library-internal type that a merged class's role names (MultiHandler); compile-only.
package f2;

public class e {
    public Object a;
}
