/*
 * Firebase stand-in (stubs/firebase): no version of Firebase is served here, so this plain
 * replacement, compiled into the app, holds only the members the app calls.
 */
package com.google.firebase.messaging;

import java.util.Map;

/**
 * A push message: its sender and data map. Data messages carry no notification part.
 */
public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        // Always null here, whereas Firebase returns the notification payload when the message has
        // one.
        return null;
    }

    public static class Notification {
        public String getBody() {
            return null;
        }
    }
}
