/*
 * Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database, not served
 * here): a node of the JSON tree with its key. getValue(Class) maps the value onto a model class's
 * fields of the same names (through Gson). Children come in key order, or in the query's order.
 * A snapshot that a query read knows its reference (getRef()).
 */
package com.google.firebase.database;

import com.google.firebase.LocalContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    public final String key;
    /** Maps, lists, Long, Double, String, Boolean, or null where there is no data. */
    public final Object value;
    /** True if the children of value are already in the query's order. */
    public final boolean ordered;
    /** Where the data was read, or null for a snapshot that no query read. */
    public DatabaseReference ref;

    public DataSnapshot(String key, Object value, boolean ordered) {
        this.key = key;
        this.value = value;
        this.ordered = ordered;
    }

    /**
     * Returns the key of the node, or null at the root.
     */
    public String getKey() {
        return key;
    }

    /**
     * Returns the reference of the node, or null where no query read it.
     */
    public DatabaseReference getRef() {
        // Gives null for a snapshot built directly, whereas every snapshot from the Firebase SDK
        // has a reference.
        return ref;
    }

    /**
     * Returns the value: maps for objects, lists, Long, Double, String, Boolean, or null.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Returns the value mapped onto the class, or null where there is no data.
     */
    public <T> T getValue(Class<T> valueType) {
        return LocalContent.convert(value, valueType);
    }

    /**
     * Tells whether the node holds data.
     */
    public boolean exists() {
        return value != null;
    }

    /**
     * Returns the node at a child path ("a" or "a/b").
     */
    public DataSnapshot child(String path) {
        Object node = value;
        String childKey = key;
        // Path characters go unchecked here; the SDK throws a DatabaseException for '.', '#', '$',
        // '[' or ']' in a key.
        for (String part : path.split("/+")) {
            if (part.isEmpty()) {
                continue;
            }
            childKey = part;
            if (node instanceof Map) {
                node = ((Map<?, ?>) node).get(part);
            } else if (node instanceof List && part.matches("\\d+") && Integer.parseInt(part) < ((List<?>) node).size()) {
                node = ((List<?>) node).get(Integer.parseInt(part));
            } else {
                node = null;
            }
        }
        DataSnapshot snapshot = new DataSnapshot(childKey, node, false);
        snapshot.ref = ref == null ? null : ref.child(path);
        return snapshot;
    }

    /**
     * Returns the number of children.
     */
    public long getChildrenCount() {
        return childList().size();
    }

    /**
     * Returns the children.
     */
    public Iterable<DataSnapshot> getChildren() {
        return childList();
    }

    /**
     * Lists the children that hold data, in key order unless already in a query's order.
     */
    public List<DataSnapshot> childList() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (entry.getValue() != null) {
                    children.add(new DataSnapshot(String.valueOf(entry.getKey()), entry.getValue(), false));
                }
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    children.add(new DataSnapshot(String.valueOf(i), list.get(i), false));
                }
            }
        }
        if (!ordered) {
            Collections.sort(children, (a, b) -> compareKeys(a.key, b.key));
        }
        for (DataSnapshot child : children) {
            child.ref = ref == null ? null : ref.child(child.key);
        }
        return children;
    }

    /**
     * Orders keys as the database does: 32-bit integer keys first, by value, then the others as
     * strings.
     */
    public static int compareKeys(String a, String b) {
        Integer x = asInteger(a);
        Integer y = asInteger(b);
        if (x != null && y != null) {
            return Integer.compare(x, y);
        }
        if (x != null || y != null) {
            return x != null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    /**
     * Returns the key as an Integer if it is one written plainly, else null.
     */
    public static Integer asInteger(String key) {
        if (!key.matches("-?(0|[1-9]\\d{0,9})")) {
            return null;
        }
        long number = Long.parseLong(key);
        return number == (int) number ? (int) number : null;
    }

    /**
     * Orders values as the database does: null, false, true, numbers (by value), strings, objects.
     */
    public static int compareValues(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0) {
            return c;
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    /**
     * Returns the place of a value's type in the database's order.
     */
    public static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return 1;
        }
        if (value instanceof Number) {
            return 2;
        }
        return value instanceof String ? 3 : 4;
    }
}
