/*
 * Firebase stand-in (stubs/firebase): no version of Firebase is served here, so this plain
 * replacement, compiled into the app, holds only the members the app calls.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * "Sends" a random six-digit code by writing it to the log (tag PhoneAuthProvider), then calls
 * onCodeSent, and onCodeAutoRetrievalTimeOut once the timeout has passed.
 */
public class PhoneAuthProvider {
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String[]> sent = new HashMap<>();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    /**
     * activity is ignored, and onVerificationCompleted is never called, whereas Firebase can
     * finish verification itself through instant verification or SMS auto-retrieval.
     */
    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Numbers are checked only against this pattern, and a failure gives a plain
        // FirebaseException, whereas Firebase reports FirebaseAuthInvalidCredentialsException.
        if (!phoneNumber.matches("\\+[0-9]{6,15}")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(new FirebaseException("invalid phone number " + phoneNumber));
                }
            });
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (sent) {
            // Codes here never expire, unlike Firebase's.
            sent.put(verificationId, new String[]{phoneNumber, code});
        }
        Log.i("PhoneAuthProvider", "SMS to " + phoneNumber + ": code " + code);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeAutoRetrievalTimeOut(verificationId);
            }
        }, unit.toMillis(timeout));
    }

    /**
     * The phone number the credential's code was sent to, or null when the code is wrong.
     */
    String verify(PhoneAuthCredential credential) {
        synchronized (sent) {
            String[] phoneAndCode = sent.get(credential.verificationId);
            return phoneAndCode != null && phoneAndCode[1].equals(credential.code) ? phoneAndCode[0] : null;
        }
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public void onCodeAutoRetrievalTimeOut(String verificationId) {
        }
    }
}
