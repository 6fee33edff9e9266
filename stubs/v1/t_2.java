// Stand-in: a library-internal type that a merged class's role names (MultiHandler); compile-only.
package v1;

public interface t_2 {
    s_2 n(y_2 multiFactory);
}
