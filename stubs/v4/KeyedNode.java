/*
 * Stand-in for the Realtime Database's named node (a child's key and its node) under the
 * app-package name that MultiCallback's listener role uses: key.name, and node, the child itself.
 */
package v4;

import com.google.firebase.database.DataSnapshot;

public class KeyedNode {
    public final Key key;
    public final DataSnapshot node;

    public KeyedNode(DataSnapshot node) {
        this.key = new Key(node.getKey());
        this.node = node;
    }

    /** A child key. */
    public static class Key {
        public final String name;

        public Key(String name) {
            this.name = name;
        }
    }
}
