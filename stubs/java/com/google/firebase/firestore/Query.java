// Stand-in for com.google.firebase.firestore.Query of Cloud Firestore (firebase-firestore, not served): equality
// filters on one collection of the in-memory FirebaseFirestore stand-in. A snapshot listener gets the matching
// documents at once and again after every change that touches them, always on the main thread, until its
// ListenerRegistration is removed.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class Query {
    final FirebaseFirestore firestore;
    final String collection;
    private final Map<String, Object> filters;

    Query(FirebaseFirestore firestore, String collection, Map<String, Object> filters) {
        this.firestore = firestore;
        this.collection = collection;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> more = new LinkedHashMap<>(filters);
        more.put(field, value);
        return new Query(firestore, collection, more);
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.listen(this, listener);
    }

    boolean matches(Map<String, Object> document) {
        if (document == null) {
            return false;
        }
        for (Map.Entry<String, Object> filter : filters.entrySet()) {
            if (!document.containsKey(filter.getKey()) || !Objects.equals(document.get(filter.getKey()), filter.getValue())) {
                return false;
            }
        }
        return true;
    }
}
