/*
 * Stand-in for FirebaseRemoteConfig under its minified name, as ConfigUpdateHandler casts and calls
 * it: b/c/d = getBoolean/getLong/getString. FirebaseRemoteConfig implements it.
 */
package b5;

public interface c_2 {

    boolean getBoolean(String key);

    long getLong(String key);

    String getString(String key);

    /** getBoolean(key). */
    default boolean b(String key) {
        return getBoolean(key);
    }

    /** getLong(key). */
    default long c(String key) {
        return getLong(key);
    }

    /** getString(key). */
    default String d(String key) {
        return getString(key);
    }
}
