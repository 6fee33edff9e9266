// Stand-in: a library-internal type that a merged class's role names (MultiHandler); compile-only.
package y2;

public class a_2 {
}
