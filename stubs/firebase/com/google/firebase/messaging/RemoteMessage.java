// Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging cannot start under
// Robolectric): a message's data map and id.
package com.google.firebase.messaging;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();
    private String messageId;

    public RemoteMessage(Map<String, String> data) {
        this.data.putAll(data);
    }

    /** Keys starting with "google." are message fields, not data; "google.message_id" is the id. */
    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (!key.startsWith("google.") && value instanceof String) {
                data.put(key, (String) value);
            }
        }
        messageId = bundle.getString("google.message_id");
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getMessageId() {
        return messageId;
    }
}
