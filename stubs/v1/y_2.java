// Stand-in: a library-internal type that a merged class's role names (MultiHandler); compile-only.
package v1;

public class y_2 {
    public s_2 c(Class modelClass, Class dataClass) {
        return null;
    }
}
