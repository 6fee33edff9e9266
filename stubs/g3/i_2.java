// Stand-in: a library-internal type that a merged class's role names (ConfigUpdateHandler); compile-only.
package g3;

public class i_2 {
}
