// Stand-in: a library-internal type that a merged class's role names (ImageNotificationBuilder); compile-only.
package adslog;

public class AdsLogger {
    public static void debug(String message) {
    }
}
