/*
 * Firebase stand-in (stubs/firebase): no version of Firebase is served here, so this plain
 * replacement, compiled into the app, holds only the members the app calls.
 */
package com.google.firebase.iid;

import java.util.UUID;

/**
 * One random token for this app instance, made on the first getToken().
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            // This token is new in each process, while Firebase keeps it across restarts.
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
