/*
 * Stand-in for the listener that Firestore's Query puts between a query's results and the app's
 * listener, under its minified name (MainActivity's article query, kind 1): it hands each result on
 * as the minified QuerySnapshot (F4.y_2), or the error.
 */
package F4;

import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;

public class u_2 implements EventListener<QuerySnapshot> {
    public final x_2 query;
    public final int kind;
    public final EventListener<y_2> listener;

    public u_2(x_2 query, int kind, EventListener<y_2> listener) {
        this.query = query;
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public void onEvent(QuerySnapshot value, FirebaseFirestoreException error) {
        listener.onEvent(value == null ? null : new y_2(value), error);
    }
}
