/*
 * Stand-in for com.google.firebase.database.Query under its minified name, as MainActivity chains
 * it: x() = orderByChild("id") (the child R8 folded away), z(value) = startAt(value),
 * t(n) = limitToFirst(n), u(n) = limitToLast(n), j(listener) = addListenerForSingleValueEvent; w is
 * the repo run loop (D3.j_2) that a read is scheduled on.
 */
package A6;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

public class h extends Query {
    public final Object w = new D3.j_2();

    public h(Query source) {
        super(source);
    }

    /** orderByChild("id"). */
    public h x() {
        return new h(orderByChild("id"));
    }

    /** startAt(value). */
    public h z(int value) {
        return new h(startAt(value));
    }

    /** limitToFirst(limit). */
    public h t(int limit) {
        return new h(limitToFirst(limit));
    }

    /** limitToLast(limit). */
    public h u(int limit) {
        return new h(limitToLast(limit));
    }

    /** addListenerForSingleValueEvent(listener). */
    public void j(ValueEventListener listener) {
        addListenerForSingleValueEvent(listener);
    }
}
