// Stand-in for com.google.firebase.firestore.ListenerRegistration of Cloud Firestore (firebase-firestore, not
// served): remove() stops the snapshot listener it was given for; later calls do nothing.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
