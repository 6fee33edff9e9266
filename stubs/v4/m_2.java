/*
 * Stand-in for the Realtime Database's indexed node under its minified name, as MultiHandler reads
 * it: c(node) wraps a node, u gives it back.
 */
package v4;

import com.google.firebase.database.DataSnapshot;

public class m_2 {
    public final DataSnapshot u;

    public m_2(DataSnapshot u) {
        this.u = u;
    }

    /** Wraps the node. */
    public static m_2 c(DataSnapshot node) {
        return new m_2(node);
    }
}
