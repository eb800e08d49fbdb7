// Stand-in for com.google.firebase.auth.PhoneAuthProvider of Firebase Authentication (firebase-auth, not served;
// an SMS sign-in service). verifyPhoneNumber makes a verification id and a 6-digit code, logs the code (Log, tag
// "PhoneAuthProvider") as the SMS would carry it and calls onCodeSent on the given executor; a malformed number
// (not "+" and 7-15 digits) calls onVerificationFailed instead. No automatic SMS retrieval.
package com.google.firebase.auth;

import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final String TAG = "PhoneAuthProvider";
    private static final PhoneAuthProvider instance = new PhoneAuthProvider();
    // verification id -> code sent with it
    private static final Map<String, String> sentCodes = new HashMap<>();
    private static String lastSentCode;

    public static PhoneAuthProvider getInstance() {
        return instance;
    }

    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit, Executor executor,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        if (phoneNumber == null || !phoneNumber.matches("\\+[1-9][0-9]{6,14}")) {
            executor.execute(() -> callbacks.onVerificationFailed(
                    new FirebaseException("The phone number is not valid: " + phoneNumber)));
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.US, "%06d", new SecureRandom().nextInt(1000000));
        synchronized (sentCodes) {
            sentCodes.put(verificationId, code);
            lastSentCode = code;
        }
        Log.i(TAG, "SMS to " + phoneNumber + ": your verification code is " + code);
        executor.execute(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    static boolean isSentCode(String verificationId, String code) {
        synchronized (sentCodes) {
            String sent = sentCodes.get(verificationId);
            return sent != null && sent.equals(code);
        }
    }

    /**
     * Stand-in test hook (not in the real library): the code of the last SMS "sent", as a test
     * would read it from the phone.
     */
    public static String getLastSentCode() {
        synchronized (sentCodes) {
            return lastSentCode;
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }
}
