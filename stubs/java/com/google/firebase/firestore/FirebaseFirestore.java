// Stand-in for com.google.firebase.firestore.FirebaseFirestore of Cloud Firestore (firebase-firestore, not
// served; a database server): a small database held in memory in this process. Collections of documents, each
// a map of properties; snapshot listeners are called on the main thread (Handler of the main Looper).
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    // collection -> document id -> properties
    private final Map<String, Map<String, Map<String, Object>>> collections = new LinkedHashMap<>();
    private final List<Query> listenerQueries = new ArrayList<>();
    private final List<EventListener<QuerySnapshot>> listeners = new ArrayList<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /**
     * Stand-in test hook (not in the real library): forgets every document and listener, so each
     * test starts with an empty database.
     */
    public static synchronized void reset() {
        instance = null;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(this, name);
    }

    // a copy of the document's properties, null when it does not exist
    synchronized Map<String, Object> read(String collection, String id) {
        Map<String, Object> stored = documents(collection).get(id);
        return stored == null ? null : new LinkedHashMap<>(stored);
    }

    synchronized void write(String collection, String id, Map<String, Object> properties) {
        Map<String, Object> before = documents(collection).put(id, properties);
        for (int i = 0; i < listeners.size(); i++) {
            Query query = listenerQueries.get(i);
            if (query.collection.equals(collection) && (query.matches(before) || query.matches(properties))) {
                deliver(query, listeners.get(i));
            }
        }
    }

    synchronized ListenerRegistration listen(Query query, EventListener<QuerySnapshot> listener) {
        listenerQueries.add(query);
        listeners.add(listener);
        deliver(query, listener);
        return () -> {
            synchronized (this) {
                int i = listeners.indexOf(listener);
                if (i >= 0) {
                    listeners.remove(i);
                    listenerQueries.remove(i);
                }
            }
        };
    }

    private void deliver(Query query, final EventListener<QuerySnapshot> listener) {
        List<QueryDocumentSnapshot> matching = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : documents(query.collection).entrySet()) {
            if (query.matches(document.getValue())) {
                matching.add(new QueryDocumentSnapshot(document.getKey(), new LinkedHashMap<>(document.getValue())));
            }
        }
        final QuerySnapshot snapshot = new QuerySnapshot(matching);
        // A snapshot still on its way when the listener is removed is not delivered.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isListening(listener)) {
                listener.onEvent(snapshot, null);
            }
        });
    }

    private synchronized boolean isListening(EventListener<QuerySnapshot> listener) {
        return listeners.contains(listener);
    }

    private Map<String, Map<String, Object>> documents(String collection) {
        Map<String, Map<String, Object>> documents = collections.get(collection);
        if (documents == null) {
            documents = new LinkedHashMap<>();
            collections.put(collection, documents);
        }
        return documents;
    }
}
