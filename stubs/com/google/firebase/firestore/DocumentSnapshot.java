/*
 * Stand-in for com.google.firebase.firestore.DocumentSnapshot (Cloud Firestore, not served here):
 * one document of firebase/firestore.json, its id and fields. toObject maps the fields onto a
 * model class's fields of the same names (through Gson).
 */
package com.google.firebase.firestore;

import com.google.firebase.LocalContent;

import java.util.Map;

public class DocumentSnapshot {
    public final String id;
    /** The fields, or null if the document does not exist. */
    public final Map<String, Object> data;

    public DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    /**
     * Returns the document id.
     */
    public String getId() {
        return id;
    }

    /**
     * Tells whether the document exists.
     */
    public boolean exists() {
        return data != null;
    }

    /**
     * Returns the fields, or null if the document does not exist.
     */
    public Map<String, Object> getData() {
        return data;
    }

    /**
     * Returns a field's value (a dotted path reaches into maps), or null.
     */
    public Object get(String field) {
        return data == null ? null : FieldPath.valueAt(data, field.split("\\."));
    }

    /**
     * Returns a string field, or null.
     */
    public String getString(String field) {
        return (String) get(field);
    }

    /**
     * Returns a number field as a Long, or null.
     */
    public Long getLong(String field) {
        Number value = (Number) get(field);
        return value == null ? null : value.longValue();
    }

    /**
     * Returns a number field as a Double, or null.
     */
    public Double getDouble(String field) {
        Number value = (Number) get(field);
        return value == null ? null : value.doubleValue();
    }

    /**
     * Returns a boolean field, or null.
     */
    public Boolean getBoolean(String field) {
        return (Boolean) get(field);
    }

    /**
     * Returns the fields mapped onto a new object of the class, or null if the document does not
     * exist.
     */
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : LocalContent.convert(data, valueType);
    }
}
