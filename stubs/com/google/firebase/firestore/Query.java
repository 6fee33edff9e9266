/*
 * Stand-in for com.google.firebase.firestore.Query (Cloud Firestore, not served here). Answers the
 * query from firebase/firestore.json in the content folder, as Firestore would: documents that pass
 * every filter, sorted by the orderBy fields (documents without such a field are left out) and
 * then by document id, cut to the limit. Numbers compare by value (1 equals 1.0). Results arrive
 * later on the main looper. A snapshot listener gets one event, as the local data does not change.
 */
package com.google.firebase.firestore;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.LocalContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {
    public final FirebaseFirestore firestore;
    public final String collectionPath;
    public final List<Filter> filters = new ArrayList<>();
    public final List<String> orderBy = new ArrayList<>();
    /** The most documents returned, or -1 for all. */
    public long limit = -1;

    public Query(FirebaseFirestore firestore, String collectionPath) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
    }

    /** Copies a query, to be narrowed further. */
    public Query(Query source) {
        this(source.firestore, source.collectionPath);
        filters.addAll(source.filters);
        orderBy.addAll(source.orderBy);
        limit = source.limit;
    }

    /**
     * Keeps the documents whose field equals the value.
     */
    public Query whereEqualTo(String field, Object value) {
        return where(Filter.equalTo(field, value));
    }

    /**
     * Keeps the documents whose field equals one of the values.
     */
    public Query whereIn(String field, List<? extends Object> values) {
        return where(Filter.inArray(field, values));
    }

    /**
     * Keeps the documents that pass the filter.
     */
    public Query where(Filter filter) {
        Query query = new Query(this);
        query.filters.add(filter);
        return query;
    }

    /**
     * Sorts by the field, ascending (after any earlier orderBy fields).
     */
    public Query orderBy(String field) {
        Query query = new Query(this);
        query.orderBy.add(field);
        return query;
    }

    /**
     * Returns at most that many documents.
     */
    public Query limit(long limit) {
        // Zero gives no documents and a negative limit gives all of them here; the SDK throws
        // IllegalArgumentException for a limit that is not positive.
        Query query = new Query(this);
        query.limit = limit;
        return query;
    }

    /**
     * Runs the query once; the task completes on the main looper.
     */
    public Task<QuerySnapshot> get() {
        return LocalContent.later(this::run);
    }

    /**
     * Listens to the query: the listener gets the result (or the error) on the main looper, the
     * default callback executor.
     */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return addSnapshotListener(null, listener);
    }

    /**
     * Listens to the query for an activity: as addSnapshotListener(listener). As in the SDK, the
     * query is answered in one step (here a post to the main looper, standing for the SDK's worker)
     * and the event is handed to the listener in a further post to the main looper (the callback
     * executor); removing the registration drops the events not yet handed on.
     */
    public ListenerRegistration addSnapshotListener(Activity activity, EventListener<QuerySnapshot> listener) {
        // The activity is ignored, so the listener stays until remove() is called; the SDK removes
        // it in the activity's onStop.
        final boolean[] removed = {false};
        LocalContent.post(() -> {
            if (removed[0]) {
                return;
            }
            QuerySnapshot snapshot = null;
            FirebaseFirestoreException error = null;
            try {
                snapshot = run();
            } catch (Exception e) {
                error = new FirebaseFirestoreException(String.valueOf(e.getMessage()), FirebaseFirestoreException.Code.UNKNOWN, e);
            }
            QuerySnapshot value = snapshot;
            FirebaseFirestoreException failure = error;
            LocalContent.post(() -> {
                if (!removed[0]) {
                    listener.onEvent(value, failure);
                }
            });
        });
        return () -> removed[0] = true;
    }

    /**
     * Answers the query from the content folder.
     */
    public QuerySnapshot run() throws Exception {
        Map<?, ?> collections = (Map<?, ?>) LocalContent.readJson("firebase/firestore.json");
        Map<?, ?> documents = (Map<?, ?>) collections.get(collectionPath);
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        if (documents != null) {
            for (Map.Entry<?, ?> entry : documents.entrySet()) {
                QueryDocumentSnapshot document = new QueryDocumentSnapshot(String.valueOf(entry.getKey()), (Map<String, Object>) entry.getValue());
                if (passes(document)) {
                    result.add(document);
                }
            }
        }
        Comparator<QueryDocumentSnapshot> order = (a, b) -> {
            for (String field : orderBy) {
                int c = compareValues(a.get(field), b.get(field));
                if (c != 0) {
                    return c;
                }
            }
            return a.getId().compareTo(b.getId());
        };
        Collections.sort(result, order);
        if (limit >= 0 && result.size() > limit) {
            result = new ArrayList<>(result.subList(0, (int) limit));
        }
        return new QuerySnapshot(this, result);
    }

    /**
     * Tells whether a document passes every filter and has every orderBy field.
     */
    public boolean passes(DocumentSnapshot document) {
        for (Filter filter : filters) {
            if (!filter.matches(document.getData())) {
                return false;
            }
        }
        for (String field : orderBy) {
            if (!FieldPath.has(document.getData(), field.split("\\."))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Orders two field values as Firestore does: null, booleans, numbers (by value), strings, then
     * arrays and maps.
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
            // NaN sorts after every number here (Double.compare), whereas Firestore puts NaN
            // before all other numbers.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            // Compares UTF-16 units; Firestore orders strings by their UTF-8 bytes, which differs
            // for characters above U+FFFF against those from U+E000 to U+FFFF.
            return ((String) a).compareTo((String) b);
        }
        // Unequal lists and maps compare by their text here; Firestore compares arrays element by
        // element and maps by sorted keys, then values.
        return a == null || a.equals(b) ? 0 : String.valueOf(a).compareTo(String.valueOf(b));
    }

    /**
     * Returns the place of a value's type in Firestore's order.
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
        if (value instanceof String) {
            return 3;
        }
        return value instanceof List ? 4 : 5;
    }
}
