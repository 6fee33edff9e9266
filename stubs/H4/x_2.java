/*
 * Stand-in for Firestore's core query under its minified name, as MainActivity checks it before
 * listening: a = the explicit orderBy fields, g = the limit type (1 = limit to first, 2 = limit to
 * last; the stand-in Query has only limit()).
 */
package H4;

import java.util.List;

public class x_2 {
    public static final int LIMIT_TO_FIRST = 1;
    public static final int LIMIT_TO_LAST = 2;

    public final List<String> a;
    public final int g;

    public x_2(com.google.firebase.firestore.Query query) {
        this.a = query.orderBy;
        this.g = LIMIT_TO_FIRST;
    }
}
