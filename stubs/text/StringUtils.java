// Stand-in: a library-internal type that a merged class's role names (ImageNotificationBuilder); compile-only.
package text;

public class StringUtils {
    public static String concat(String first, String second) {
        return null;
    }
}
