// Stand-in: a library-internal type that a merged class's role names (ResultCallback); compile-only.
package g3;

public interface FailureHandler {
    void onFailure(Exception e);
}
