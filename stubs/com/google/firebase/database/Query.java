/*
 * Stand-in for com.google.firebase.database.Query (Firebase Realtime Database, not served here).
 * Answers from the JSON tree in <content.dir>/firebase/database.json, as the database would: the
 * children of the node at the path, ordered by a child's value (orderByChild: null, false, true,
 * numbers, strings, objects) or by key (integer keys first, numerically), ties by key; startAt
 * keeps those ordered at or after the value; limitToFirst/limitToLast keep the first/last n.
 * Results arrive later on the main looper. A value listener gets one event, as the local data does
 * not change.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.firebase.LocalContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Query {

    /** The value listeners not removed yet. */
    public static final Set<ValueEventListener> listening = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    /** The path in the tree: "" for the root, else "a/b". */
    public final String path;
    /** The child whose value orders the children, or null for the default order. */
    public String orderByChild;
    /** The lowest ordering value kept, or null. */
    public Double startAt;
    /** How many children to keep from the start / from the end, or 0. */
    public int limitToFirst;
    public int limitToLast;

    public Query(String path) {
        this.path = path;
    }

    /** Copies a query, to be narrowed further. */
    public Query(Query source) {
        this(source.path);
        orderByChild = source.orderByChild;
        startAt = source.startAt;
        limitToFirst = source.limitToFirst;
        limitToLast = source.limitToLast;
    }

    /**
     * Orders the children by the value of their child at the path.
     */
    public Query orderByChild(String childPath) {
        // A second orderBy call replaces the first here; the SDK throws IllegalArgumentException
        // instead.
        Query query = new Query(this);
        query.orderByChild = childPath;
        return query;
    }

    /**
     * Keeps the children ordered at or after the value.
     */
    public Query startAt(double value) {
        // Calling it twice overwrites the value here; the SDK throws IllegalArgumentException.
        Query query = new Query(this);
        query.startAt = value;
        return query;
    }

    /**
     * Keeps the first n children.
     */
    public Query limitToFirst(int limit) {
        // A limit of 0 or below acts as none here, and a limitToLast may also be set; the SDK
        // throws IllegalArgumentException for a non-positive limit or a second limit.
        Query query = new Query(this);
        query.limitToFirst = limit;
        return query;
    }

    /**
     * Keeps the last n children.
     */
    public Query limitToLast(int limit) {
        // As with limitToFirst, both limits stay here and run() applies them in turn; the SDK
        // rejects a second limit.
        Query query = new Query(this);
        query.limitToLast = limit;
        return query;
    }

    /**
     * Reads the data once; the listener gets it (or the error) on the main looper.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        LocalContent.post(() -> deliver(listener));
    }

    /**
     * Listens to the data: the listener gets it (or the error) on the main looper, unless it is
     * removed before.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        listening.add(listener);
        LocalContent.post(() -> {
            if (listening.contains(listener)) {
                deliver(listener);
            }
        });
        return listener;
    }

    /**
     * Stops a value listener.
     */
    public void removeEventListener(ValueEventListener listener) {
        listening.remove(listener);
    }

    /**
     * Reads the data once; the task completes on the main looper.
     */
    public Task<DataSnapshot> get() {
        return LocalContent.later(this::run);
    }

    /**
     * Hands the data, or the error reading it, to a listener.
     */
    public void deliver(ValueEventListener listener) {
        DataSnapshot snapshot;
        try {
            snapshot = run();
        } catch (Exception e) {
            listener.onCancelled(DatabaseError.fromException(e));
            return;
        }
        listener.onDataChange(snapshot);
    }

    /**
     * Answers the query from the content folder.
     */
    public DataSnapshot run() throws Exception {
        DataSnapshot node = new DataSnapshot(null, LocalContent.readJson("firebase/database.json"), false);
        node.ref = new DatabaseReference("");
        if (!path.isEmpty()) {
            node = node.child(path);
        }
        if (orderByChild == null && startAt == null && limitToFirst == 0 && limitToLast == 0) {
            return node;
        }
        List<DataSnapshot> children = new ArrayList<>();
        for (DataSnapshot child : node.getChildren()) {
            if (startAt == null || DataSnapshot.compareValues(orderValue(child), startAt) >= 0) {
                children.add(child);
            }
        }
        Collections.sort(children, (a, b) -> {
            int c = DataSnapshot.compareValues(orderValue(a), orderValue(b));
            return c != 0 ? c : DataSnapshot.compareKeys(a.getKey(), b.getKey());
        });
        if (limitToFirst > 0 && children.size() > limitToFirst) {
            children = children.subList(0, limitToFirst);
        }
        if (limitToLast > 0 && children.size() > limitToLast) {
            children = children.subList(children.size() - limitToLast, children.size());
        }
        Map<String, Object> value = new LinkedHashMap<>();
        for (DataSnapshot child : children) {
            value.put(child.getKey(), child.getValue());
        }
        DataSnapshot result = new DataSnapshot(node.getKey(), value.isEmpty() ? null : value, true);
        result.ref = node.ref;
        return result;
    }

    /**
     * Returns the value that orders a child: its orderByChild value, or null (the default order,
     * in which no child has a priority).
     */
    public Object orderValue(DataSnapshot child) {
        return orderByChild == null ? null : child.child(orderByChild).getValue();
    }
}
