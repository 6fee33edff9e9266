// Stand-in: a library-internal type that a merged class's role names (ValueCallback); compile-only.
package g3;

public interface SuccessHandler {
    void onSuccess(Object value);
}
