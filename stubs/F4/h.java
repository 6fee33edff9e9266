/*
 * Stand-in for com.google.firebase.firestore.FieldPath under its minified name: a(name) =
 * FieldPath.of(name).
 */
package F4;

import com.google.firebase.firestore.FieldPath;

public class h extends FieldPath {

    public h(String[] segments) {
        super(segments);
    }

    /** FieldPath.of(fieldName). */
    public static h a(String fieldName) {
        return new h(new String[]{fieldName});
    }
}
