/*
 * Stand-in for Firestore's listen options under its minified name (MainActivity's article query):
 * a, b = include document / query metadata changes, c = wait for sync when online. The local data
 * has no metadata changes and is always in sync, so the snapshot is the same either way.
 */
package H4;

public class j_2 {
    public boolean a;
    public boolean b;
    public boolean c;
}
