/*
 * Stand-in for the Realtime Database's iterable of a snapshot's children under the app-package name
 * that MultiCallback's listener role uses: iterator goes over v4.KeyedNode, parent is the snapshot.
 */
package remote;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import v4.KeyedNode;

public class SnapshotChildren {
    public final Iterator<KeyedNode> iterator;
    public final RemoteSnapshot parent;

    public SnapshotChildren(RemoteSnapshot parent) {
        List<KeyedNode> nodes = new ArrayList<>();
        for (DataSnapshot child : parent.childList()) {
            nodes.add(new KeyedNode(child));
        }
        this.iterator = nodes.iterator();
        this.parent = parent;
    }
}
