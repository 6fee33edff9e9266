// Stand-in: a library-internal type that a merged class's role names (AppUtils); compile-only.
package workutils;

public class WorkQueryBuilder {

    public WorkQueryBuilder(int kind, String tag) {
    }
}
