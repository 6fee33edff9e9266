/*
 * Stand-in for com.google.firebase.database.DatabaseReference under its minified name, as
 * MainActivity holds it: H(path) = child(path), x() = orderByChild("id") (the child R8 folded
 * away), t(n) = limitToFirst(n), u(n) = limitToLast(n); each gives the minified query type A6.h.
 */
package i4;

public class e extends com.google.firebase.database.DatabaseReference {

    public e(String path) {
        super(path);
    }

    /** child(path). */
    public A6.h H(String path) {
        return new A6.h(child(path));
    }

    /** orderByChild("id"). */
    public A6.h x() {
        return new A6.h(orderByChild("id"));
    }

    /** limitToFirst(limit). */
    public A6.h t(int limit) {
        return new A6.h(limitToFirst(limit));
    }

    /** limitToLast(limit). */
    public A6.h u(int limit) {
        return new A6.h(limitToLast(limit));
    }
}
