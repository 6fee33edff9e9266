// Stand-in: a library-internal type that a merged class's role names (MultiHandler); compile-only.
package v1;

public interface s_2 {
}
