/*
 * Stand-in for com.google.firebase.firestore.Query under its minified name, with the minified
 * members MainActivity chains (R8 moved whereEqualTo's value first and folded some arguments):
 * h(list) = whereIn("category", list), i(value, field) = whereEqualTo(field, value),
 * g(filter) = where(filter), c() = orderBy("id"), b(n) = limit(n), a() = get(); the fields a (the
 * core query, H4.x_2) and b (getFirestore()) as MainActivity's listener registration reads them.
 */
package F4;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Filter;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.List;

public class x_2 extends Query {
    public final H4.x_2 a;
    public final FirebaseFirestore b;

    public x_2(Query source) {
        super(source);
        this.a = new H4.x_2(this);
        this.b = firestore;
    }

    /** whereIn("category", values): the list filter whose field R8 folded away. */
    public x_2 h(List<? extends Object> values) {
        return new x_2(whereIn("category", values));
    }

    /** whereEqualTo(field, value). */
    public x_2 i(Object value, String field) {
        return new x_2(whereEqualTo(field, value));
    }

    /** where(filter). */
    public x_2 g(Filter filter) {
        return new x_2(where(filter));
    }

    /** orderBy("id"): the ordering whose field R8 folded away. */
    public x_2 c() {
        return new x_2(orderBy("id"));
    }

    /** limit(limit). */
    public x_2 b(long limit) {
        return new x_2(limit(limit));
    }

    /** get(). */
    public Task<QuerySnapshot> a() {
        return get();
    }
}
