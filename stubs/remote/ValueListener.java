/*
 * Stand-in for com.google.firebase.database.ValueEventListener under the app-package name that
 * MultiCallback's listener role uses: a read's data arrives as a RemoteSnapshot and its error as a
 * RemoteError. It is a ValueEventListener, so a query hands it the data like any other listener.
 */
package remote;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public interface ValueListener extends ValueEventListener {

    void onDataChange(RemoteSnapshot snapshot);

    void onCancelled(RemoteError error);

    /** Hands the data on as a RemoteSnapshot. */
    @Override
    default void onDataChange(DataSnapshot snapshot) {
        onDataChange(new RemoteSnapshot(snapshot));
    }

    /** Hands the error on as a RemoteError. */
    @Override
    default void onCancelled(DatabaseError error) {
        onCancelled(new RemoteError(error));
    }
}
