// Stand-in: a library-internal type that a merged class's role names (ImageNotificationBuilder); compile-only.
package checks;

public class Checks {
    public static void checkNotNull(Object reference, String message) {
    }
}
