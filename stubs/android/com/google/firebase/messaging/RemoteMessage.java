// Stand-in for Firebase's RemoteMessage (a Google cloud service, not served here): read from a push intent's extras.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private static final String TITLE_KEY = "gcm.notification.title";

    private final Notification notification;
    private final Map<String, String> data = new HashMap<>();

    RemoteMessage(Bundle extras) {
        Bundle b = extras != null ? extras : new Bundle();
        notification = b.containsKey(TITLE_KEY) ? new Notification(b.getString(TITLE_KEY)) : null;
        for (String key : b.keySet()) {
            if (!key.startsWith("gcm.") && !key.startsWith("google.")) {
                data.put(key, String.valueOf(b.get(key)));
            }
        }
    }

    // Null when the push carries no notification title.
    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public static class Notification {
        private final String title;

        Notification(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }
}
