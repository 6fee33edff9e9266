/*
 * Stand-in for the Realtime Database's class mapper under its minified name, as MultiHandler calls
 * it: b(value, class) = mapping.ValueMapper.toObject(value, class).
 */
package r4;

import mapping.ValueMapper;

public final class b_2 {

    private b_2() {
    }

    /** Maps a value read from the database onto the class, or gives null for null. */
    public static <T> T b(Object value, Class<T> valueType) {
        return ValueMapper.toObject(value, valueType);
    }
}
