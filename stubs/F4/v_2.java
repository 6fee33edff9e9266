/*
 * Stand-in for the registration that Firestore's Query builds for a snapshot listener, under its
 * minified name (MainActivity's article query): apply(client) starts the listen on the client.
 */
package F4;

import android.app.Activity;

import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

public class v_2 {
    public final x_2 query;
    public final H4.j_2 options;
    public final H4.d_2<QuerySnapshot> listener;
    public final Activity activity;

    public v_2(x_2 query, H4.j_2 options, H4.d_2<QuerySnapshot> listener, Activity activity) {
        this.query = query;
        this.options = options;
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * Listens to the query through the client; removing the registration mutes the listener.
     */
    public ListenerRegistration apply(H4.q_2 client) {
        ListenerRegistration registration = client.listen(query, options, listener);
        return () -> {
            listener.mute();
            registration.remove();
        };
    }
}
