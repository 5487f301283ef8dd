/*
 * Firebase stand-in (stubs/firebase): no version of Firebase is served here, so this plain
 * replacement, compiled into the app, holds only the members the app calls.
 */
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
