/*
 * Stand-in for com.google.firebase.database.DataSnapshot under the app-package name that
 * MultiCallback's listener role uses: reference is where it was read, children() its children as
 * keyed nodes.
 */
package remote;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

public class RemoteSnapshot extends DataSnapshot {
    public final DatabaseReference reference;

    public RemoteSnapshot(DataSnapshot snapshot) {
        super(snapshot.key, snapshot.value, snapshot.ordered);
        this.ref = snapshot.ref;
        this.reference = snapshot.ref;
    }

    /**
     * Returns the children, in the snapshot's order.
     */
    public SnapshotChildren children() {
        return new SnapshotChildren(this);
    }
}
