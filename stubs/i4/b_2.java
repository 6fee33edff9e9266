/*
 * Stand-in for com.google.firebase.database.DataSnapshot under its minified name, as MultiHandler
 * reads it: b = getRef() as the minified reference type, a() = its children (i4.a_2).
 */
package i4;

import com.google.firebase.database.DataSnapshot;

public class b_2 extends DataSnapshot {
    public final e b;

    public b_2(DataSnapshot snapshot) {
        super(snapshot.key, snapshot.value, snapshot.ordered);
        this.ref = snapshot.ref;
        this.b = snapshot.ref == null ? null : new e(snapshot.ref.path);
    }

    /** The children, in the snapshot's order. */
    public a_2 a() {
        return new a_2(this);
    }
}
