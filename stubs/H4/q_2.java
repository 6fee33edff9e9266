/*
 * Stand-in for Firestore's client under its minified name (MainActivity's article query):
 * listen(query, options, listener) = query.addSnapshotListener(listener).
 */
package H4;

import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

public class q_2 {

    /** Listens to the query; the options change nothing for the local data. */
    public ListenerRegistration listen(Query query, j_2 options, EventListener<QuerySnapshot> listener) {
        return query.addSnapshotListener(listener);
    }
}
