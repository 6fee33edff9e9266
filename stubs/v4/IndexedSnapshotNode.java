/*
 * Stand-in for the Realtime Database's indexed node under the app-package name that MultiCallback's
 * listener role uses: from(node) wraps a node, wrapped gives it back.
 */
package v4;

import com.google.firebase.database.DataSnapshot;

public class IndexedSnapshotNode {
    public final DataSnapshot wrapped;

    public IndexedSnapshotNode(DataSnapshot wrapped) {
        this.wrapped = wrapped;
    }

    /** Wraps the node. */
    public static IndexedSnapshotNode from(DataSnapshot node) {
        return new IndexedSnapshotNode(node);
    }
}
