/*
 * Stand-in for the helper that compares the ordinals of an unboxed enum, under its minified name
 * (MainActivity's article query): b(x, y) tells whether they are the same.
 */
package w;

public final class e {

    private e() {
    }

    /** Tells whether the two ordinals are equal. */
    public static boolean b(int x, int y) {
        return x == y;
    }
}
