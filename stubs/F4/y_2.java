/*
 * Stand-in for com.google.firebase.firestore.QuerySnapshot under its minified name, as MainActivity
 * keeps the last article result.
 */
package F4;

import com.google.firebase.firestore.QuerySnapshot;

public class y_2 extends QuerySnapshot {

    public y_2(QuerySnapshot snapshot) {
        super(snapshot.query, snapshot.documents);
    }
}
