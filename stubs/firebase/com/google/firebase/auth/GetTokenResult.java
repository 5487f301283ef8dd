/*
 * Firebase stand-in (stubs/firebase): no version of Firebase is served here, so this plain
 * replacement, compiled into the app, holds only the members the app calls.
 */
package com.google.firebase.auth;

public class GetTokenResult {
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
