/*
 * Firebase stand-in (stubs/firebase): no version of Firebase is served here, so this plain
 * replacement, compiled into the app, holds only the members the app calls.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

/**
 * A phone-signed-in user. Its ID token is "idtoken:<phone number>:<issue time>", so the backend
 * replacement can find the guardian with that number.
 */
public class FirebaseUser {
    private final String phoneNumber;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (FirebaseAuth.getInstance().getCurrentUser() != this) {
            return Tasks.forException(new FirebaseException("user is signed out"));
        }
        // forceRefresh is ignored: each call makes a new token, whereas Firebase reuses an
        // unexpired one unless forced.
        return Tasks.forResult(new GetTokenResult("idtoken:" + phoneNumber + ":" + System.currentTimeMillis()));
    }
}
