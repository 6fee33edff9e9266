/*
 * Stand-in for com.google.firebase.firestore.Filter (Cloud Firestore, not served here): a field
 * condition, "==" (equalTo) or "in" (inArray), tested against a document's fields.
 */
package com.google.firebase.firestore;

import java.util.List;
import java.util.Map;

public class Filter {
    public final String[] field;
    public final String operator;
    public final Object value;

    public Filter(String[] field, String operator, Object value) {
        this.field = field;
        this.operator = operator;
        this.value = value;
    }

    /**
     * The field (a dotted path) equals the value.
     */
    public static Filter equalTo(String field, Object value) {
        return new Filter(field.split("\\."), "==", value);
    }

    /**
     * The field (a dotted path) equals one of the values.
     */
    public static Filter inArray(String field, List<? extends Object> values) {
        // An empty list is accepted here and matches nothing; the SDK throws
        // IllegalArgumentException when such an 'in' filter is added to a query.
        return new Filter(field.split("\\."), "in", values);
    }

    /**
     * The field equals one of the values.
     */
    public static Filter inArray(FieldPath field, List<? extends Object> values) {
        return new Filter(field.segments, "in", values);
    }

    /**
     * Tells whether a document's fields pass this filter; a missing field never does.
     */
    public boolean matches(Map<String, Object> data) {
        if (!FieldPath.has(data, field)) {
            return false;
        }
        Object fieldValue = FieldPath.valueAt(data, field);
        if ("in".equals(operator)) {
            for (Object candidate : (List<?>) value) {
                if (Query.compareValues(fieldValue, candidate) == 0) {
                    return true;
                }
            }
            return false;
        }
        return Query.compareValues(fieldValue, value) == 0;
    }
}
