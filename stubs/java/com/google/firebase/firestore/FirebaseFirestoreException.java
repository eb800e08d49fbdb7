// Stand-in for com.google.firebase.firestore.FirebaseFirestoreException of Cloud Firestore (firebase-firestore,
// not served). Extends the real com.google.firebase.FirebaseException of play-services-basement.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
