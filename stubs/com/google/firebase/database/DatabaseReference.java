/*
 * Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database, not
 * served here): a path in the JSON tree of database.json, and the query of all its children.
 */
package com.google.firebase.database;

public class DatabaseReference extends Query {

    public DatabaseReference(String path) {
        super(path);
    }

    /**
     * Returns a reference to a child path ("a" or "a/b") below this one.
     */
    public DatabaseReference child(String pathString) {
        // Unlike the SDK, '.', '#', '$', '[' or ']' pass without a DatabaseException.
        String relative = pathString.replaceAll("^/+|/+$", "").replaceAll("/+", "/");
        return new DatabaseReference(path.isEmpty() ? relative : relative.isEmpty() ? path : path + "/" + relative);
    }

    /**
     * Returns the last part of the path, or null at the root.
     */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }
}
