/*
 * Stand-in for the provider of Firestore's client under its minified name (MainActivity's article
 * query): y() makes the client once, w_3 holds it.
 */
package S2;

public class e {
    public Object w_3;

    /** Makes the client if there is none yet. */
    public synchronized void y() {
        if (w_3 == null) {
            w_3 = new H4.q_2();
        }
    }
}
