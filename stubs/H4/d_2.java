/*
 * Stand-in for Firestore's async event listener under its minified name (MainActivity's article
 * query): hands each event to the listener on the executor, unless mute() was called first.
 */
package H4;

import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;

import java.util.concurrent.Executor;

public class d_2<T> implements EventListener<T> {
    public final Executor executor;
    public final EventListener<T> listener;
    public volatile boolean muted;

    public d_2(Executor executor, EventListener<T> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onEvent(T value, FirebaseFirestoreException error) {
        executor.execute(() -> {
            if (!muted) {
                listener.onEvent(value, error);
            }
        });
    }

    /** Drops the events not yet handed on. */
    public void mute() {
        muted = true;
    }
}
