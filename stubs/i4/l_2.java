/*
 * Stand-in for com.google.firebase.database.ValueEventListener under its minified name, as
 * MultiHandler implements it: b(snapshot) = onDataChange, l(error) = onCancelled, with the
 * minified snapshot and error types. It is a ValueEventListener, so a query hands it the data.
 */
package i4;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public interface l_2 extends ValueEventListener {

    void b(b_2 snapshot);

    void l(c_2 error);

    /** Hands the data on to b(). */
    @Override
    default void onDataChange(DataSnapshot snapshot) {
        b(new b_2(snapshot));
    }

    /** Hands the error on to l(). */
    @Override
    default void onCancelled(DatabaseError error) {
        l(new c_2(error));
    }
}
