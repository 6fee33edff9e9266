/*
 * Stand-in for com.google.firebase.firestore.FieldPath (Cloud Firestore, not served here): the
 * path of a field through nested maps.
 */
package com.google.firebase.firestore;

import java.util.Map;

public class FieldPath {
    public final String[] segments;

    public FieldPath(String[] segments) {
        this.segments = segments;
    }

    /**
     * Returns the path made of the field names, outermost first.
     */
    public static FieldPath of(String... fieldNames) {
        // Empty or missing names pass here; the SDK's FieldPath.of throws IllegalArgumentException
        // for them.
        return new FieldPath(fieldNames);
    }

    /**
     * Tells whether the nested maps hold a value (null included) at the path.
     */
    public static boolean has(Map<String, Object> data, String[] segments) {
        Object node = data;
        for (String segment : segments) {
            if (!(node instanceof Map) || !((Map<?, ?>) node).containsKey(segment)) {
                return false;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return true;
    }

    /**
     * Returns the value at the path in nested maps, or null.
     */
    public static Object valueAt(Map<String, Object> data, String[] segments) {
        Object node = data;
        for (String segment : segments) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }
}
