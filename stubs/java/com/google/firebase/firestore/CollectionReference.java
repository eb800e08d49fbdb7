// Stand-in for com.google.firebase.firestore.CollectionReference of Cloud Firestore (firebase-firestore, not
// served): a collection of the in-memory FirebaseFirestore stand-in.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore firestore, String collection) {
        super(firestore, collection, new LinkedHashMap<>());
    }

    public DocumentReference document(String id) {
        return new DocumentReference(firestore, collection, id);
    }
}
