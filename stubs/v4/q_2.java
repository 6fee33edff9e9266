/*
 * Stand-in for the Realtime Database's named node under its minified name, as MultiHandler reads
 * it: a.u is the child's key, b the node, the child itself.
 */
package v4;

import com.google.firebase.database.DataSnapshot;

public class q_2 {
    public final Key a;
    public final DataSnapshot b;

    public q_2(DataSnapshot b) {
        this.a = new Key(b.getKey());
        this.b = b;
    }

    /** A child key. */
    public static class Key {
        public final String u;

        public Key(String u) {
            this.u = u;
        }
    }
}
