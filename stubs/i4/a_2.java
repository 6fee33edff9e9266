/*
 * Stand-in for the Realtime Database's iterable of a snapshot's children under its minified name,
 * as MultiHandler reads it: u goes over v4.q_2 (key and node of each child), v is the snapshot.
 */
package i4;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import v4.q_2;

public class a_2 {
    public final Iterator<q_2> u;
    public final b_2 v;

    public a_2(b_2 v) {
        List<q_2> nodes = new ArrayList<>();
        for (DataSnapshot child : v.childList()) {
            nodes.add(new q_2(child));
        }
        this.u = nodes.iterator();
        this.v = v;
    }
}
