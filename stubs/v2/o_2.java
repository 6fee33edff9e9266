// Stand-in: a library-internal type that a merged class's role names (MultiHandler); compile-only.
package v2;

public class o_2 {
}
