// Stand-in for com.google.firebase.auth.AuthResult of Firebase Authentication (firebase-auth, not served).
// Only the type is used (result of FirebaseAuth.signInWithCredential).
package com.google.firebase.auth;

public interface AuthResult {
}
