package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's message. Made from a bundle: "from" is the sender,
 * "title" and "body" make the notification part, every other string is a data entry.
 */
public class RemoteMessage {
    private final String from;
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        from = extras.getString("from");
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            // Firebase also keeps message_type, collapse_key and google.- or gcm.-prefixed keys
            // out of the data; this stub drops only from, title and body.
            if (value instanceof String && !key.equals("from") && !key.equals("title") && !key.equals("body")) {
                data.put(key, (String) value);
            }
        }
        notification = extras.containsKey("title") || extras.containsKey("body")
                ? new Notification(extras.getString("title"), extras.getString("body")) : null;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
