/*
 * Firebase stand-in (stubs/firebase): no version of Firebase is served here, so this plain
 * replacement, compiled into the app, holds only the members the app calls.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

/**
 * Holds the signed-in user for the life of the process. Signing in succeeds only with the code
 * that PhoneAuthProvider sent for the credential's verification id.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public synchronized Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String phoneNumber = PhoneAuthProvider.getInstance().verify(credential);
        if (phoneNumber == null) {
            // A wrong code fails with a plain FirebaseException here, whereas Firebase fails with
            // FirebaseAuthInvalidCredentialsException, a subclass.
            return Tasks.forException(new FirebaseException("invalid verification code"));
        }
        currentUser = new FirebaseUser(phoneNumber);
        return Tasks.forResult(new AuthResult(currentUser));
    }
}
