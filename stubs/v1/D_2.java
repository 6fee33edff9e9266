// Stand-in: a library-internal type that a merged class's role names (MultiHandler); compile-only.
package v1;

public class D_2 implements s_2 {
    public D_2(C_2 factory) {
    }
}
