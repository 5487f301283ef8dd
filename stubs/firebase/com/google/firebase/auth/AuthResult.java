/*
 * Firebase stand-in (stubs/firebase): no version of Firebase is served here, so this plain
 * replacement, compiled into the app, holds only the members the app calls.
 */
package com.google.firebase.auth;

/**
 * A class here, unlike Firebase, where AuthResult is an interface.
 */
public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
