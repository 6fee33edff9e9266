/*
 * Stand-in for Firestore's field filter under its minified name, as MainActivity builds it:
 * new l_2(path, H4.l_2.IN, list) = Filter.inArray(path, list).
 */
package F4;

import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.Filter;

public class l_2 extends Filter {

    public l_2(FieldPath field, H4.l_2 operator, Object value) {
        super(field.segments, operator.operator, value);
    }
}
