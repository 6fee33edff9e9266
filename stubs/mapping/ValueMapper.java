/*
 * Stand-in for the Realtime Database's class mapper under the app-package name that MultiCallback's
 * listener role uses: toObject(value, class) = DataSnapshot.getValue(class) on that value.
 */
package mapping;

import com.google.firebase.LocalContent;

public final class ValueMapper {

    private ValueMapper() {
    }

    /** Maps a value read from the database onto the class, or gives null for null. */
    public static <T> T toObject(Object value, Class<T> valueType) {
        return LocalContent.convert(value, valueType);
    }
}
