// Stand-in for com.google.firebase.auth.FirebaseAuth of Firebase Authentication (firebase-auth, not served;
// a sign-in service). Phone sign-in only: succeeds when the code is the one PhoneAuthProvider sent for the
// credential's verification id. Tasks are the real ones of play-services-tasks.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        if (PhoneAuthProvider.isSentCode(credential.verificationId, credential.getSmsCode())) {
            return Tasks.forResult(new AuthResult() {
            });
        }
        return Tasks.forException(new FirebaseException("The verification code is wrong for this phone number."));
    }
}
