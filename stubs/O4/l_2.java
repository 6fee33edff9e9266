/*
 * Stand-in for Firestore's executors holder under its minified name (MainActivity's article
 * query): a is the default callback executor, the main thread.
 */
package O4;

public final class l_2 {
    public static final U1.p_2 a = new U1.p_2();

    private l_2() {
    }
}
